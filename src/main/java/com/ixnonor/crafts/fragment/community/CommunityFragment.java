/*
 * Shows the community web page only to a signed-in Firebase user. On each resume the fragment
 * checks the current user. With none, it shows the login popup, whose button calls signIn, which
 * starts NewLoginActivity for a result. A "signInSuccess" result closes the popup and loads the
 * page. The pageLoaded flag keeps the page from reloading on every resume and is cleared on
 * sign-out, so the next sign-in loads it again.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import app.popup.LoginPopupDialog;
import id.ApiHelper;
import love.learn.sex.app.R;
import web.HomeWebViewClient;

/**
 * The community tab: the app's community web page for a signed-in user. While nobody is signed in,
 * LoginPopupDialog covers it, and its button comes back to signIn().
 */
public class CommunityFragment extends Fragment {
    View rootView;
    WebView webView;
    LoginPopupDialog loginPopup;
    ApiHelper apiHelper;
    /**
     * True once loadUrl has been called for the current signed-in session.
     */
    boolean pageLoaded = false;

    /**
     * Created during construction, because registerForActivityResult must be called before the
     * fragment reaches the created state.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a successful sign-in closes the popup; a cancelled login leaves it up.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                            && "signInSuccess".equals(result.getData().getStringExtra("status"))) {
                        try {
                            // Wrapped so that a failure to dismiss still lets the page load on the
                            // next line.
                            loginPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadCommunityPage();
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community, container, false);
        webView = rootView.findViewById(R.id.communityWebView);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // The app's own web client, so the page's app links are handled as the app handles links.
            webView.setWebViewClient(new HomeWebViewClient(getActivity(), getActivity(),
                    requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Supplies the query string that loadCommunityPage appends to the community URL.
        apiHelper = new ApiHelper(getActivity(), null, null);
        apiHelper.initialize();
        return rootView;
    }

    /** Checked on every resume, so a sign-out made elsewhere brings the popup back. */
    @Override
    public void onResume() {
        super.onResume();
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            pageLoaded = false;
            showLoginPopup();
        } else if (!pageLoaded) {
            loadCommunityPage();
        }
    }

    void showLoginPopup() {
        try {
            // The popup is built once and reused, so repeated resumes show the same dialog instead
            // of stacking new ones.
            if (loginPopup == null) {
                // The fragment itself is passed in so the popup's button can call back into
                // signIn.
                loginPopup = new LoginPopupDialog(requireContext(), requireActivity(),
                        getResources().getDisplayMetrics().widthPixels, this);
            }
            if (!loginPopup.isShowing()) loginPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called by LoginPopupDialog's sign-in button. */
    public void signIn() {
        try {
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            intent.putExtra("dataAction", "signIn");
            intent.putExtra("fromWhichPage", "fromCommunity");
            loginLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadCommunityPage() {
        try {
            String url = getString(R.string.community_url) + apiHelper.getQueryParams(requireContext());
            Log.d("communitypage", url);
            webView.loadUrl(url);
            // Set only after loadUrl returns, so a failure leaves the flag false and the next
            // resume tries again.
            pageLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (loginPopup != null) loginPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that after the view is rebuilt, showLoginPopup creates a fresh dialog.
        loginPopup = null;
        super.onDestroyView();
    }
}
