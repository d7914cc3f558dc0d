/*
 * Shows a streak milestone in a Dialog owned by the given activity. The constructor only stores
 * the title, count and image file name. onCreate then fills the layout, formats the count with the
 * streak_days string and decodes the image from assets/streak/.
 */
package ce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import love.learn.sex.app.R;

/** The streak milestone popup: its title, the streak count, its image (assets/streak/) and a close button. */
public class ResultDialog extends Dialog {
    String title;
    int count;
    String image;

    public ResultDialog(Context context, Activity activity, String title, int count, String image) {
        super(context);
        setOwnerActivity(activity);
        this.title = title;
        this.count = count;
        this.image = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_streak_result);
        ((TextView) findViewById(R.id.streakTitle)).setText(title);
        ((TextView) findViewById(R.id.streakCount)).setText(getContext().getString(R.string.streak_days, count));
        // try-with-resources closes the asset stream. A missing file is caught and printed, and
        // the dialog still shows its texts and close button.
        try (InputStream in = getContext().getAssets().open("streak/" + image)) {
            ((ImageView) findViewById(R.id.streakImage)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.streakClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses the dialog; nothing is reported back to the caller.
                dismiss();
            }
        });
    }
}
