/*
 * Builds the settings screen in a single onCreateView. That method inflates the layout and reads
 * entitlement, notification, theme and language flags from the app's private SharedPreferences. It
 * then sets card visibility and labels from those flags, from the Firebase session and from the
 * running package id. Click listeners attached there do one of three things: navigate to other
 * screens of the app, open store or share intents, or write preferences back and update the cached
 * label views. Sign-in and sign-out both go through NewLoginActivity via an activity-result
 * launcher whose callback rewrites the login label. The prefs field and the two status TextView
 * fields are set before any listener is attached, because the listeners read them.
 */
package com.ixnonor.crafts.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import love.learn.sex.app.R;

public class SettingsFragment extends Fragment {
    /**
     * Kept as fields rather than locals because the notification and theme click listeners rewrite
     * these labels long after onCreateView returns.
     */
    TextView notificationStatusText, themeValueText;
    /**
     * Private preferences file named after the package id. It is assigned in onCreateView and read
     * by almost every listener, so it must be set before they are attached.
     */
    SharedPreferences prefs;
    Boolean trueFlag = true;
    /**
     * isPremium is a snapshot taken when the view is created, while the theme listener rereads the
     * purchase flags on each click. notificationsEnabled only seeds the initial notification
     * label.
     */
    boolean isPremium = false, notificationsEnabled = true;
    View rootView;
    ImageView removeAdsArrow;
    ScrollView scrollView;
    /**
     * Registered in onCreateView. Both the sign-in and the sign-out taps launch NewLoginActivity
     * through it, and its callback reads the status extra returned.
     */
    private ActivityResultLauncher<Intent> settingsLauncher;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Does all of the screen's setup in one pass: reads flags, sets visibility and labels,
     * registers the login launcher, attaches listeners, applies ripples and returns the inflated
     * view. Most steps sit in their own try blocks, so an exception in one is printed and the
     * later steps still run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // The file name is the package id, and the analytics blocks further down reopen the same
        // file by that name.
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Any one of the four flags makes the user premium, and each defaults to false when
        // absent. For example, only sixMonthSubscribed true gives isPremium true.
        isPremium = prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ||
                prefs.getBoolean("ConsumablePremiumFullApp", false);
        // Defaults to true, so with no stored value notifications show as on unless the Android 13
        // permission check below turns them off.
        notificationsEnabled = prefs.getBoolean("notification", true);
        // Read once for the initial login label; the login click rereads the session at tap time.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        CardView tellFriends = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView TermsofUse = rootView.findViewById(R.id.TermsOfUse);
        CardView rateApp = rootView.findViewById(R.id.RateApp);
        CardView moreApps = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAds = rootView.findViewById(R.id.RemoveAds);
        CardView autoMay = rootView.findViewById(R.id.autoMay);
        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        CardView cardLogin = rootView.findViewById(R.id.cardLogin);
        CardView NeedHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);
        CardView newCategory = rootView.findViewById(R.id.newCategory);
        CardView changeLanguage = rootView.findViewById(R.id.changelanguage);

        try {
            // Both cards are hidden only when the running package id equals this one exactly;
            // every other build keeps them.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreApps.setVisibility(View.GONE);
                tellFriends.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The login card shows only for the listed package ids. In every other build it is
            // GONE, so its click listener cannot fire.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                    || getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                cardLogin.setVisibility(View.VISIBLE);
            } else {
                cardLogin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NeedHelp.setVisibility(View.GONE);
            NeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A substring test: any package id containing kids anywhere hides the new-category card,
        // for example an id ending in .kids.
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);
        }
        try {
            // Worked example: a versionName of 3.2 is shown as Version 3.2. On
            // NameNotFoundException the layout's own text stays in place.
            String versionName = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
            versionName = "Version " + versionName;
            TextView textView = rootView.findViewById(R.id.version);
            textView.setText(versionName);
            textView.setTypeface(loadRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }
        // Every step in this try shares one catch. An exception at any step skips the rest of the
        // block, including the launcher registration and the initial login label.
        try {
            ((TextView) rootView.findViewById(R.id.privacyPolicyText1)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changelanguageText)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.TermsOfUseText1)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.text1)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.newCategoryText)).setTypeface(loadRobotoTypeface(getContext()));
            TextView cardLoginText = rootView.findViewById(R.id.cardLoginText);

            cardLoginText.setTypeface(loadRobotoTypeface(getContext()));
            themeValueText = rootView.findViewById(R.id.darkThemearrow);
            themeValueText.setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.text4)).setTypeface(loadRobotoTypeface(getContext()));
            TextView removeAdsText = rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(loadRobotoTypeface(getContext()));
            // Only the label text changes here. The card's arrow and enabled state are handled
            // after the listeners are set up.
            if (isPremium)
                removeAdsText.setText(getString(R.string.premium_user));

            notificationStatusText = rootView.findViewById(R.id.autoMayarrow);
            notificationStatusText.setTypeface(loadRobotoTypeface(getContext()));


            // The label comes from the stored flag; the Android 13 permission check just below may
            // override it.
            notificationStatusText.setText(notificationsEnabled ? getString(R.string.notify_on) : getString(R.string.notify_off));


            // Double check permission at runtime for Android 13+
            try {
                // On Android 13 and later, when POST_NOTIFICATIONS is not granted, the stored flag
                // is forced to false and the label shows off. This happens even if the user had
                // left notifications on, so the preference matches what the system allows. Below
                // Android 13 the stored value stands.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    notificationStatusText.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            ((TextView) rootView.findViewById(R.id.autoMayText)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.favsText)).setTypeface(loadRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changePrefsText)).setTypeface(loadRobotoTypeface(getContext()));

            // The callback captures cardLoginText from this block, so it updates the same label
            // the login click listener belongs to.
            settingsLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Only RESULT_OK is handled, so a cancelled or failed login screen
                            // leaves the label as it was.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // Handle the result from NewLoginActivity
                                Intent data = result.getData();
                                String status = data != null ? data.getExtras().getString("status") : null;
                                Log.e("sajfkhldf", status);

                                // Only these two status values change the label; any other value,
                                // or no status at all, leaves it unchanged.
                                if ("signInSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.log_out);
                                } else if ("signOutSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.login_signup);
                                }
                            }
                        }
                    }

            );


            // With no signed-in user the stored userEmailId is also overwritten with an empty
            // string.
            if (currentUser != null) {
                cardLoginText.setText(getString(R.string.log_out));
            } else {
                cardLoginText.setText(getString(R.string.login_signup));
                prefs.edit().putString("userEmailId", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is checked at click time rather than taken from currentUser above,
                // so the branch follows the session as it is when the card is tapped.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // Signed out: launches sign-in directly, tagging the request with dataAction
                    // signIn and the settings origin so the launcher callback can report back.
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    settingsLauncher.launch(intent);

                } else {
                    // Signed in: asks for confirmation first. Only Yes launches the sign-out
                    // request through the same launcher; No passes a null listener, so the dialog
                    // just closes.
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    settingsLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null)
                            .show();
                }
            }
        });

        // A disabled view does not deliver clicks, so the remove-ads listener attached below never
        // runs for premium users.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }
        try {
            // The stored theme is AppCompatDelegate's night mode: follow-system (Auto), no (Light)
            // or yes (Dark). Any other value leaves the layout's text unchanged.
            if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                themeValueText.setText("Auto");
            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES) {
                themeValueText.setText("Dark");
            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO) {
                themeValueText.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time, these three flags allow the theme change directly.
                    // ConsumablePremiumFullApp gets the same cycle in the else branch. A user with
                    // none of the four flags sees the upsell dialog instead.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)) {
                        try {
                            // Cycles Auto to Dark to Light and back to Auto. For example, a stored
                            // MODE_NIGHT_NO is rewritten as follow-system and the label becomes
                            // Auto. The preference is written before setDefaultNightMode is
                            // applied. A stored value outside these three matches no branch, so
                            // the click changes nothing.
                            if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeValueText.setText("Dark");
                            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeValueText.setText("Light");
                            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeValueText.setText("Auto");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Same three-step cycle as above, for users whose only premium flag is
                            // ConsumablePremiumFullApp.
                            if (prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                                if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                                    prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                    themeValueText.setText("Dark");
                                } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES) {
                                    prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                    themeValueText.setText("Light");
                                } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO) {
                                    prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                    themeValueText.setText("Auto");
                                }
                            } else {
                                // Only a positive button is set. Dismissing the dialog any other
                                // way leaves the theme and preferences unchanged.
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                try {
                                                    // Opens the same onboarding screen with the same
                                                    // fromCardView extra as the remove-ads card.
                                                    Intent homeIntent = new Intent(getContext(), OnBoardingMainActivity.class);
                                                    homeIntent.putExtra("fromCardView", "fromCardView");
                                                    getContext().startActivity(homeIntent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }


        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // premiumFromSettings is written false before the premium screen is started.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent i = new Intent(getContext(), OnBoardingMainActivity.class);
                    i.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(i);
                    Log.d("clickedcard", "ads");
                    try {
                        // Logged in its own try after startActivity, so an analytics failure
                        // cannot undo the navigation that already happened. The language parameter
                        // is the stored languageset value, or en when unset.
                        Bundle selectItem = new Bundle();
                        selectItem.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE).getString("languageset", "en"
                        ));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", selectItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses startActivity on the fragment itself, unlike the cards that start
                    // activities through getContext().
                    Intent i = new Intent(getActivity(), SignupActivity.class);
                    startActivity(i);
                    try {
                        Bundle selectItem = new Bundle();
                        selectItem.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE).getString("languageset", "en"
                        ));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", selectItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag defaults to true, so an absent value counts as on and the first tap
                // turns it off. Since the value is a boolean, exactly one branch runs per tap.
                if (prefs.getBoolean("notification", true) == false) {
                    notificationStatusText.setText(getString(R.string.notify_on));
                    // The label and flag switch to on at once, even when the system permission is
                    // still missing.
                    prefs.edit().putBoolean("notification", true).apply();

                    // If on Android 13+ and notifications are not granted yet, reset prompt flag
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        // On Android 13 and later without the permission, NotifyPermissionAsked is
                        // reset to false, so the stored flag no longer records the permission as
                        // asked.
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS)
                                != PackageManager.PERMISSION_GRANTED) {
                            try {
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true) == true) {
                    // Turning off only writes the flag and label; it touches no system permission.
                    notificationStatusText.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                }
                Log.d("clickedcard", "notification");
            }
        });
        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reuses the onboarding screen, but with the changePrefs extra instead of
                    // fromCardView.
                    Intent i = new Intent(getContext(), OnBoardingMainActivity.class);
                    i.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));
        // This flag alone decides the language card's final visibility, replacing the VISIBLE
        // state set just above. An absent flag means hidden.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);
        } else {
            changeLanguage.setVisibility(View.GONE);
        }
        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getContext(), LanguageActivity.class);
                    startActivity(i);
                    try {
                        Bundle selectItem = new Bundle();
                        selectItem.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE).getString("languageset", "en"
                        ));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", selectItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Privacy policy and terms of use open the same activity; only the extra key
                    // differs, privacy here and termsofuse below.
                    Intent i = new Intent(getContext(), PrivacyAndTerms.class);
                    i.putExtra("privacy", "privacy");
                    startActivity(i);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        TermsofUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getContext(), PrivacyAndTerms.class);
                    i.putExtra("termsofuse", "termsofuse");
                    startActivity(i);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Started through the host activity rather than the fragment; any exception is
                    // only printed.
                    Intent i = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tellFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares plain text through the system chooser: the store listing address
                    // built from this app's package id, with a fixed subject line.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    String shareSub = "Enjoy this awesome app";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");
                    // The toast shows before either launch attempt, so it appears even if both
                    // attempts fail.
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // The market scheme targets an installed store app. The flags keep that store
                    // screen out of this app's back stack and open it in a separate task. Without
                    // a store app, startActivity throws ActivityNotFoundException and the web
                    // listing for the same package id opens instead, without those flags.
                    String url = "market://details?id=" +
                            getActivity().getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    i.addFlags(flags);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" +
                                        getActivity().getPackageName())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the developer's store page by its web address. If no app can view it,
                    // the exception is only printed and the log line still runs.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" + "" +
                            ".google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();

                }

                Log.d("clickedcard", "more apps");
            }
        });

        // Ripple is set as each card's foreground so it draws over the card's content. cardLogin,
        // changePrefs and changeLanguage are left without one.
        try {
            // Apply ripple to parent CardViews
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            TermsofUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriends.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                // autoMay has its own inner catch, so a missing ripple resource there is printed
                // without reaching the outer handler.
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Builds a new Typeface from the bundled asset on every call, with no caching, so each
     * labelled TextView above triggers a separate load.
     */
    public Typeface loadRobotoTypeface(Context context) {
        // Load the Roboto-Regular.ttf
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
}
