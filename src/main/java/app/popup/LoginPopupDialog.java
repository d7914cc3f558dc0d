/*
 * Shows a sign-in prompt that neither outside touches nor the back key can cancel. onCreate makes
 * the window background transparent, stretches the window to full width and inflates the prompt
 * layout. The sign-in button only forwards to the community fragment's signIn.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import love.learn.sex.app.R;

public class LoginPopupDialog extends Dialog {

    int minWidth;
    CommunityFragment communityFragment;
    Activity activity;

    public LoginPopupDialog(Context context, Activity activity, int minWidth, CommunityFragment communityFragment) {
        super(context);
        this.activity = activity;
        this.minWidth = minWidth;
        this.communityFragment = communityFragment;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base back handling leaves it open. The back press
        // is then passed on to the host activity.
        super.onBackPressed();
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.login_popup);
        try {
            // setMinimumWidth takes pixels, so a minWidth of 1080 gives a minimum of 960. A
            // missing view or failure here is caught, and the layout keeps its own width.
            findViewById(R.id.mainLayoutDialog).setMinimumWidth(minWidth - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communityFragment.signIn();
            }
        });
    }
}
