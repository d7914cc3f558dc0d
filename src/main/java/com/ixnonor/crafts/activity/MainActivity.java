package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import ce.ResultDialog;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aravind.onetimepurchase.OneTimePromo;
import com.aravind.onetimepurchase.OneTimePurchaser;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.grouping.GroupingFragment;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.FavoriteItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import ge.PremiumPurchaser;
import id.ApiHelper;
import id.UrlPatterns;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import love.learn.sex.app.R;
import od.LocaleWrapper;
import org.json.JSONArray;
import org.json.JSONObject;
import sd.GlobalSettings;


public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static, so it survives re-creation of the activity within the process. The three one-time
     * launch extras set it to true, and the end of onCreate sets it to false once the
     * introductoryshow preference is true. After the first launch that passes the promo check, the
     * check passes again only when one of those extras is present.
     */
    public static boolean showIntroduction = true;
    /**
     * Request code passed to every in-app update flow. onActivityResult only forwards to super, so
     * the result of the update screen is not inspected here.
     */
    private static final int UPDATE_REQUEST_CODE = 167;
    /**
     * Static counter shared by openArticle and openVideoList, starting at 2. Each open reads it
     * before incrementing. 2 leaves a remainder of 2, so showAdFlag becomes true. The next open
     * sees 3, remainder 0, so the flag becomes false. Then 4 and 5 give true again, and 6 gives
     * false.
     */
    public static int adCounter = 2;
    /**
     * Promotional dialog built by SplashLoadTask and replaced each time the task builds a new one;
     * onPause dismisses it if it is showing.
     */
    public Dialog splashDialog;
    public boolean dataLoaded = true;
    public boolean navEnabled = true;
    public boolean hasPendingDeeplink = false;
    /**
     * Static list to which handleDeeplink appends every link it receives, duplicates included,
     * before any rewriting. It is shared by all instances for the life of the process.
     */
    public static ArrayList<String> recentLinks = new ArrayList<String>();
    /**
     * Created in onCreate when null and initialized there. The fetch methods, openWebPage and
     * SplashLoadTask read its HTTP client and its parameter builders, so they have to run after
     * that point.
     */
    public ApiHelper appState = null;
    /**
     * Controller of the main_content_fragment host, looked up in onCreate before setupNavigation.
     * Back handling, the deeplink tab switches and the custom item listeners all navigate through
     * it.
     */
    public NavController navController;
    public JsonObject remoteConfig = null;
    /**
     * Holds the launch intent's link extra. onCreate routes it to a tab, an article, a category or
     * handleDeeplink, and the onboarding prompt is skipped when it contains /PageArticle. Stays
     * empty when the extra is absent.
     */
    public String deeplinkUrl = "";
    /**
     * Static flag that openArticle and openVideoList write from adCounter just before they start
     * SecondMainActivity.
     */
    public static boolean showAdFlag;
    /**
     * Static, so the splash request from SplashLoadTask starts at most once per process, however
     * often the activity is re-created.
     */
    static boolean splashShown;
    /**
     * Written by SplashLoadTask from the chosen splash's unlimited field. Only the string true
     * lets an already-clicked message show again. The task's selection loop declares a local of
     * the same name, which hides this field there.
     */
    String unlimitedFlag = "false";
    String currentPackage = "";
    boolean destroyed = false;
    String pendingSplashText = "";
    String pendingTitle = "";
    String pendingImage = "";
    String pendingButton = "";
    String pendingType = "";
    String pendingUrl = "";
    String lastOpenedCount = "0";
    /**
     * Comes from R.bool.is_phone and is re-read in onCreate, onConfigurationChanged and onResume.
     * Phones show and edit the bottom bar; other devices use the side navigation view and a
     * drawer. Every menu removal picks its target menu by this flag.
     */
    boolean isPhone = true;
    /**
     * Holds the most recently posted delayed task, either opening content or showing the exit
     * dialog. Each new post overwrites the reference.
     */
    Runnable pendingRunnable;
    /**
     * Assigned partway through onCreate, just before the billing client is built. The billing
     * callbacks, queryPurchases, loadPremiumPrice, the fetch callbacks, SplashLoadTask and
     * onResume read it. Code earlier in onCreate calls getSharedPreferences directly instead.
     */
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    /**
     * Interstitial loaded by loadInterstitialAd. It is null until a load succeeds and is reset to
     * null when a load fails; showInterstitialThenOpen shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built in onCreate with this activity as the purchases listener, and stays null if that step
     * fails. loadPremiumPrice checks it for null; queryPurchases and handlePurchase call it inside
     * try blocks.
     */
    private BillingClient billingClient = null;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Receives the result of purchase acknowledgements; the result is not inspected.
     */
    AcknowledgePurchaseResponseListener billingAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };
    /**
     * Set in onPause and cleared in onResume. When the splash image finishes loading, the dialog
     * is shown only if the activity is not paused at that moment.
     */
    private boolean isPaused = false;
    /**
     * Static gate for the interstitial: showInterstitialThenOpen shows an ad only while this is
     * false. Within this class it is written only by setFirstAdShown.
     */
    private static boolean firstAdShown = false;
    /**
     * Static, so once any instance holds a loaded interstitial, loadInterstitialAd skips loading.
     * The load callbacks set it true on success and false on failure.
     */
    private static boolean interstitialLoaded = false;
    BottomNavigationView bottomNav;
    private NavigationView navView;
    /**
     * Created only in onCreate, when the stored updateVersionCode differs from the installed
     * version code. onResume uses it, when non-null, to resume an immediate update.
     */
    AppUpdateManager inAppUpdateManager = null;
    /**
     * Activity result launchers must be registered before the activity reaches the started state,
     * which is why this is a field initializer. onCreate launches it at most once per stored
     * NotifyPermissionAsked flag, and the result is ignored.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> handlePermissionResult(result));
    /**
     * Set when a back press on the home tab posts the exit dialog, and cleared by that dialog's
     * cancel button. onBackPressed uses it to tell a first back press on home from one that
     * arrives while an exit is pending.
     */
    boolean exitAttempted = false;


    /**
     * Queues one reminder for the next 10:00 local time, once per preference file. diff first
     * holds the signed gap to today's 10:00 and is then reused as the absolute target time. At
     * 08:30 the gap is positive, so the target is today and the delay is 90 minutes. At 11:00 it
     * is negative, so the target is tomorrow and the delay is 1380 minutes. Integer division
     * truncates to whole minutes.
     */
    private void scheduleNewPremiumNotify() {
        Calendar today10AM = Calendar.getInstance();
        today10AM.set(Calendar.HOUR_OF_DAY, 10);
        today10AM.set(Calendar.MINUTE, 0);
        today10AM.set(Calendar.SECOND, 0);

        Calendar tomorrow10AM = Calendar.getInstance();
        tomorrow10AM.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow10AM.set(Calendar.MINUTE, 0);
        tomorrow10AM.set(Calendar.SECOND, 0);
        tomorrow10AM.add(Calendar.DATE, 1);

        long diff = today10AM.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        if (diff <= 0) diff = tomorrow10AM.getTimeInMillis();
        else diff = today10AM.getTimeInMillis();

        long minutes = ((diff - Calendar.getInstance().getTimeInMillis()) / 1000) / 60;

        // The flag is cleared before the work is enqueued, so this is attempted only once even if
        // enqueueing then throws.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();

            OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                    .Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(minutes, TimeUnit.MINUTES)
                    .setConstraints(Constraints.NONE)
                    .addTag("newPremiumNotify")
                    .build();

            WorkManager.getInstance(this).enqueue(workRequest);
        }
    }

    public static void openUrlExternally(String url, Context mContext) {
        if (!url.contains("appscheme://app")) {
            try {
                Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues periodic reminder work, once per preference file: every three days, with the first
     * run after two days. Plain enqueue is used, so only this flag keeps repeated launches from
     * adding more work.
     */
    private void schedulePremiumEveningNotify() {
        try {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();

                PeriodicWorkRequest workRequest = new PeriodicWorkRequest
                        .Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .setInitialDelay(2, TimeUnit.DAYS)
                        .setConstraints(Constraints.NONE)
                        .addTag("premiumNotifyEvening")
                        .build();

                WorkManager.getInstance(this).enqueue(workRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends plain text to one app. The value share opens the system chooser; any other value is
     * used as a package name. If that package has no matching activity, the
     * ActivityNotFoundException is caught and nothing is shown.
     */
    public static void shareToApp(Context context, String app, String shareText) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_TEXT, shareText);
            share.setType("text/plain");

            try {
                if (app.equals("share")) {
                    context.startActivity(
                            Intent.createChooser(share, "Share Lune"));
                } else {
                   share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage(app);
                    context.startActivity(share);
                }

            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom chooser from every activity that accepts ACTION_SEND with plain text, one
     * LabeledIntent per activity, then opens it. Packages whose names contain riatech, translate
     * or nfc are skipped. Two mail package prefixes get message/rfc822 plus a subject; every other
     * target gets plain text. Any exception is caught and only logged, so no chooser appears.
     */
    public static void shareChooser(Context context, String shareText) {
        try {
            Resources resources = context.getResources();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            PackageManager pm = context.getPackageManager();

            List<ResolveInfo> appsList = pm.queryIntentActivities(share, 0);

            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < appsList.size(); i++) {
                ResolveInfo info = appsList.get(i);
                String packageName = info.activityInfo.packageName;
                String className = info.activityInfo.name;

                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc"))
                    continue;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, className));


                intent.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook") || packageName.contains("twitter")) {

                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);

                } else if (packageName.contains("android.apps.inbox")
                        || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");

                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }



                // Bluetooth goes first, messaging apps right after the first entry, the rest are appended
                if (packageName.contains("bluetooth")) {
                    LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon);
                    intentList.add(0, labeledIntent);
                } else {
                    // The size check keeps add(1, ...) from throwing on an empty list; a messaging
                    // app found first is appended instead. Every later messaging app is also
                    // inserted at position 1, so among them the last one found is listed first.
                    // Example: found in the order A, a bluetooth app B, then a messaging app M: A
                    // gives [A], B gives [B, A], and M gives [B, M, A].
                    if ((intentList.size() > 0 )&&(packageName.contains("messaging")
                            || packageName.contains("whatsapp")
                            || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca")
                            || packageName.contains("telegram.messenger")
                            || packageName.contains("com.bsb.hike")
                            || packageName.contains("viber.voip")
                            || packageName.contains("com.tencent.mm")
                            || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon);
                        intentList.add(1, labeledIntent);
                    } else {
                        LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon);
                        intentList.add(labeledIntent);
                    }
                }
            }

            // The first entry becomes the chooser's base intent and is removed from the list; the
            // rest are offered as extra initial targets. With [B, M, A] the chooser is built on B
            // and also lists M and A. An empty list makes get(0) throw, and the outer catch
            // absorbs it.
            Intent chooserIntent = intentList.get(0);
            chooserIntent = Intent.createChooser(chooserIntent, resources.getString(R.string.share_with_friends));
            intentList.remove(0);

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a channel key to a fixed package name and shares through shareToApp; all, and any
     * unknown key, fall back to shareChooser. The referral event is logged after the switch
     * whether or not an app was found. A null key makes the switch throw, which the outer catch
     * absorbs before anything is shared or logged.
     */
    public static void shareVia(Context context, String shareVia, String shareText) {
        try {
            switch (shareVia) {
                case "whatsapp":
                    shareToApp(context, "com.whatsapp", shareText);
                    break;
                case "facebook":
                    shareToApp(context, "com.facebook.katana", shareText);
                    break;
                case "instagram":
                    shareToApp(context, "com.instagram.android", shareText);
                    break;
                case "messenger":
                    shareToApp(context, "com.facebook.orca", shareText);
                    break;
                case "line":
                    shareToApp(context, "jp.naver.line.android", shareText);
                    break;
                case "wechat":
                    shareToApp(context, "com.tencent.mm", shareText);
                    break;
                case "telegram":
                    shareToApp(context, "org.telegram.messenger", shareText);
                    break;
                case "viber":
                    shareToApp(context, "com.viber.voip", shareText);
                    break;
                case "imo":
                    shareToApp(context, "com.imo.android.imoim", shareText);
                    break;
                case "snapchat":
                    shareToApp(context, "com.snapchat.android", shareText);
                    break;
                case "hangout":
                    shareToApp(context, "com.google.android.talk", shareText);
                    break;
                case "skype":
                    shareToApp(context, "com.skype.raider", shareText);
                    break;
                case "BBM":
                    shareToApp(context, "com.bbm", shareText);
                    break;
                case "tumbler":
                    shareToApp(context, "com.tumblr", shareText);
                    break;
                case "twitter":
                    shareToApp(context, "com.twitter.android", shareText);
                    break;
                case "kick":
                    shareToApp(context, "kik.android", shareText);
                    break;
                case "pinterest":
                    shareToApp(context, "com.pinterest", shareText);
                    break;
                case "vk":
                    shareToApp(context, "com.vkontakte.android", shareText);
                    break;
                case "flicker":
                    shareToApp(context, "com.yahoo.mobile.client.android.flickr", shareText);
                    break;
                case "plus":
                    shareToApp(context, "com.google.android.apps.plus", shareText);
                    break;

                case "gmail":
                    shareToApp(context, "com.google.android.gm", shareText);
                    break;

                case "all":
                    shareChooser(context, shareText);
                    break;

                default:
                    shareChooser(context, shareText);
                    break;
            }
            try {
                ApiHelper.logEvent("Referral", "User shared referal url", shareVia, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a reminder 24 hours ahead on the first open of each calendar day. The day is
     * formatted as dd-MMM-yyyy in the default locale. Only when it differs from the stored seed is
     * the seed updated and the unique work replaced. Example: a first open at 09:00 schedules
     * 09:00 the next day, and later opens that day change nothing. A first open the next day at
     * 08:00 replaces it with 08:00 the day after. The month text depends on the locale, so a
     * locale change also counts as a new day.
     */
    private void scheduleStreakNotify() {
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String alarmSeed = dayFormat.format(date);
            String storedSeed = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("streakNotifySeed", "");

            if (!storedSeed.equals(alarmSeed)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .edit().putString("streakNotifySeed", alarmSeed).apply();

                OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                        .Builder(WmStreakNotify.class)
                        .setInitialDelay(24, TimeUnit.HOURS)
                        .setConstraints(Constraints.NONE)
                        .addTag("StreakNotify")
                        .build();

                WorkManager.getInstance(this).enqueueUniqueWork(
                        "uniqueStreakNotify", ExistingWorkPolicy.REPLACE, workRequest
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks the billing client for owned one-time products. Any purchased item whose first product
     * id contains premium stores premiumapp and sets ApiHelper.premiumActive. Only the first
     * product of each purchase is examined. Called directly from onCreate and again through
     * checkPurchases once billing setup reports OK. A null billingClient makes the call throw, and
     * it is caught here.
     */
    private void queryPurchases() {
        try {
            final boolean[] premiumFlag = {false};
            QueryPurchasesParams conParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            this.billingClient.queryPurchasesAsync(conParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // The premium-user event is logged once per returned purchase, inside the
                    // loop, whatever the purchase's state or product; an empty list logs nothing.
                    for (Purchase mPurchase : list) {
                        String code = mPurchase.getProducts().get(0);

                        if (mPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && code != null && !code.isEmpty() && code.contains("premium")) {
                            try {
                                premiumFlag[0] = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();

                                // The welcome-back dialog appears only when premium turns active
                                // for the first time in this process and premiumrestart is already
                                // true. Tapping OK finishes this activity and starts SplashScreen
                                // with target none, clearing the activities above it.
                                if (!ApiHelper.premiumActive) {
                                    ApiHelper.premiumActive = true;

                                    if (prefs.getBoolean("premiumrestart", false)) {
                                        try {
                                            prefs.edit().putBoolean("premiumrestart", true).apply();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        new AlertDialog.Builder(MainActivity.this)
                                                .setCancelable(true)
                                                .setTitle(R.string.welcome_premium_back)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        try {
                                                            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                            String target = "none";
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.putExtra("target", target);
                                                            MainActivity.this.finish();
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }
                                ApiHelper.premiumActive = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        try {
                            ApiHelper.logEvent("Premium user open the app", ApiHelper.countryCode, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Registers two notification channels on API 26 and later. Each sits in its own try block, so
     * a failure with one does not stop the other. Creating a channel with an id that already
     * exists does not add a second channel, so this can run on every launch.
     */
    private void createNotificationChannels() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel tipsChannel = new NotificationChannel("BeautyTips", "Tips and Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                tipsChannel.setDescription("Weekely Tips");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(tipsChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel tipsChannel = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                tipsChannel.setDescription("All other notifications");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(tipsChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records BuyPremiumIntentMainActivity as the purchase source in PremiumBuyFrom, then starts
     * OnBoardingMainActivity with the fromCardView extra set to fromCardView.
     */
    void openOnBoarding(String product_code) {

        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                    .putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity")
                    .apply();
            Intent piIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
            piIntent.putExtra("fromCardView", "fromCardView");
            startActivity(piIntent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Downloads a language list from language_url plus a fixed suffix. The languages array is
     * stored as JSON text under aerobicLangs, but only when it has more than one entry. A failed
     * request or an unparsable body leaves the stored value unchanged. onCreate calls this only
     * for one package, and only when a network is available.
     */
    private void fetchLanguages() {
        try {
            String url = getString(R.string.language_url);
            url = url + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + url);
            appState.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes);
                        Log.d("thelangval", "success val: " + result);

                        JSONObject response = new JSONObject(result);
                        if (response.has("languages")) {
                            JSONArray languages = response.getJSONArray("languages");
                            if (languages.length() > 1) {
                                Log.d("thelangval", "success languages: " + languages.toString());
                                prefs.edit().putString("aerobicLangs", languages.toString()).apply();
                            }
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Stores the app groupings as GroupingFragment does (same request), so that the Groupings item shows. */
    private void fetchGroupings() {
        // The raw body is stored without parsing. onCreate decides whether to keep the Groupings
        // item before this request is sent, so a new response first takes effect the next time the
        // activity is created. A failed request keeps the previous value.
        try {
            String url = GroupingFragment.GROUPINGS_URL + appState.getQueryParams(this);
            appState.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    prefs.edit().putString("groupingDatas", new String(bytes)).apply();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this package's language data with Ion. Except for four packages, it stores the whole
     * response under appLanguages, any courseLanguages array under courseLangs, and
     * multiplelanguages as true when more than one language is listed; this method never sets that
     * flag back to false. onCreate reads courseLangs before this request runs, so new course
     * languages change the menu on a later creation. A null result, as on a network error, stores
     * nothing.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url);
            String appName = getPackageName();

            String finalUrl = url + appName + appState.getQueryParams(this);
            Ion.with(this).load(finalUrl).asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            try {
                                if (result != null) {
                                    if (!getPackageName().equals("academy.learn.piano") &&
                                            !getPackageName().equals("learn.crafts.diy.arts") &&
                                            !getPackageName().equals("meditate.sleep.relax.app") &&
                                            !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                                        prefs.edit().putString("appLanguages", result.toString()).apply();
                                        JSONObject response = new JSONObject(result.toString());
                                        // The languages that have courses, which the Courses tab and /courses/ read.
                                        if (response.has("courseLanguages"))
                                            prefs.edit().putString("courseLangs", response.getJSONArray("courseLanguages").toString()).apply();
                                        JSONArray languages = response.getJSONArray("languages");
                                        if (languages.length() > 1) {
                                            prefs.edit().putBoolean("multiplelanguages", true).apply();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                try {
                                    ex.printStackTrace();
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale in the configuration's list, or null when reading it fails;
     * applyLocale treats null as nothing to change.
     */
    private Locale getCurrentLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        }
        catch (Exception e)
        {
           e.printStackTrace();
           return null;
        }
    }

    /**
     * Callback for the notification permission request. A grant or a denial is not acted on here.
     */
    private static void handlePermissionResult(Boolean result) {
    }
    /**
     * Starts an immediate update when one is available, then stores the installed version code
     * under updateVersionCode so later launches of the same version skip the check. Example: a
     * fresh install has stored 0, which differs from the installed code, so the check runs. After
     * an update is offered, the stored code and the installed code match until the version
     * changes. When no update is available nothing is stored, so the check repeats on each launch.
     * The code is stored even when starting the flow throws.
     */
    private void startUpdateFlow(int versionCode, AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                inAppUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, UPDATE_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Static entry point that the billing setup callback uses to run queryPurchases on the given
     * activity.
     */
    static void checkPurchases(MainActivity activity) {
        activity.queryPurchases();
    }
    private static void onAdInitialized(InitializationStatus status) {
    }
    /**
     * Starts Mobile Ads initialization and ignores the completion status; onCreate calls this from
     * a new background thread.
     */
    private void initAds() {
        MobileAds.initialize(this, status -> onAdInitialized(status));
    }

    /**
     * Called from the interstitial load callbacks, together with setInterstitialAd.
     */
    static void setInterstitialLoaded(boolean b) {
        interstitialLoaded = b;
    }
    /**
     * Package-visible so that other classes can mark the interstitial as already shown, which
     * stops showInterstitialThenOpen from showing it.
     */
    static void setFirstAdShown(boolean b) {
        firstAdShown = b;
    }
    /**
     * Runs on every onResume while an update manager exists. If an immediate update started
     * earlier is still in progress, the flow is started again, so the update screen comes back
     * after the user leaves the app and returns.
     */
    private void resumeUpdate(AppUpdateInfo updateInfo)
    {
        try {
            if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                inAppUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, UPDATE_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the loaded interstitial on the given instance, or null after a failed load.
     */
    static void setInterstitialAd(MainActivity activity, InterstitialAd interstitialAd) {
        activity.mInterstitialAd = interstitialAd;
    }

    /** The in-app web page that referral, openurl, openurl2 and feedback links open. */
    void openWebPage(Bundle args) {
        // With the feedback flag, the page is feedback_url and the url argument is ignored. When
        // params or feedback is set and appState exists, one of appState's two parameter strings
        // is appended; which one depends on whether the url already contains a question mark. A
        // null args bundle throws NullPointerException to the caller.
        String url = args.getBoolean("feedback") ? getString(R.string.feedback_url) : args.getString("url");
        if ((args.getBoolean("params") || args.getBoolean("feedback")) && appState != null)
            url = url + (url.contains("?") ? appState.getAppParams(this) : appState.getQueryParams(this));
        // The page is shown inside an AlertDialog rather than on its own screen. JavaScript is
        // enabled, and the plain WebViewClient keeps link navigation inside the view instead of
        // handing it to a browser.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(this).setTitle(args.getString("title")).setView(webView)
                .setPositiveButton(R.string.ok_button, null).show();
    }

    /**
     * Turns a link string into an action. Web and appscheme prefixes are rewritten to app.example,
     * a catdisplayname value replaces the title, and the link is logged. app.example links are
     * then matched by substring in a fixed order, and the first match wins; anything else goes to
     * openUrlExternally. When a pattern split fails, the branch throws a plain Exception that the
     * outer catch only logs, so the link is dropped.
     */
    public void handleDeeplink(String link, String title, Context context) {
        try {
            recentLinks.add(link);
            Log.d("shareitems", link + " -url " + title);
            if (link.contains("http://web.example/")) {
                link = link.replace("http://web.example/", "app.example/");
            }

            if (link.contains("appscheme://app")) {
                link = link.replace("appscheme://app", "app.example");
            }
            try {
                // Takes everything after catdisplayname= as the title and URL-decodes it with the
                // default charset. A link ending in catdisplayname=Paper%20Art gives the title
                // Paper Art; any query text after it stays in the title.
                if (link.contains("catdisplayname=")) {
                    title = link.split("catdisplayname=")[1];
                    title = URLDecoder.decode((title));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiHelper.logEvent("Deeplink", link, ApiHelper.countryCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (link.contains("app.example")) {

                String[] spl = null;
                String target;
                Bundle params = null;
                Intent webIntent = null;

                // Referral links reopen this activity as a web page. The text after the pattern
                // becomes the url, and query parameters are appended unless it contains #noparams.
                // The title from referFriendsTitle is then replaced by the passed title, or by
                // ApiHelper.defaultTitle when that is empty. A non-empty title, such as push from
                // onCreate, is used as given.
                if (link.contains("app.example/referralurl/")) {
                    spl = UrlPatterns.referralUrlPattern.split(link);
                    if (spl != null && spl.length > 1) {
                        target = spl[1];
                        webIntent = new Intent(context, MainActivity.class);
                        webIntent.putExtra("fragment", "webview");
                        params = new Bundle();
                        params.putString("url", target);
                        try {
                            params.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (spl[1].contains("#noparams"))
                            params.putBoolean("params", false);
                        else
                            params.putBoolean("params", true);

                        params.putBoolean("referal", true);
                        params.putString("title", title == null || title.isEmpty() ? ApiHelper.defaultTitle : title);
                        webIntent.putExtra("args", params);
                        context.startActivity(webIntent);
                    } else throw new Exception();
                } else if (link.contains("app.example/share/")) {
                    // The text after the pattern is split on slashes: the first segment is the
                    // channel key for shareVia and the rest is the share text. Example: all/Hello
                    // friends shares Hello friends through the chooser. String.split drops
                    // trailing empty pieces, so all or all/ shares nothing. Every occurrence of
                    // key/ is removed from the text, not only the first.
                    spl = UrlPatterns.sharePattern.split(link);
                    if (spl != null && spl.length > 1) {
                        String[] split = (spl[1].split("/"));
                        if (split != null && split.length > 1) {
                            shareVia(context, split[0], (spl[1].replace(split[0] + "/", "")));
                        }
                    } else throw new Exception();
                } else if (link.contains("app.example/category/")) {
                    // Uses the first slash-separated segment as both category and subcategory and
                    // opens it through the interstitial gate with searchFlag false. The same
                    // two-segment rule applies: crafts/x opens crafts, while crafts or crafts/
                    // opens nothing.
                    spl = UrlPatterns.categoryPattern.split(link);
                    if (spl != null && spl.length > 1) {
                        String[] split = (spl[1].split("/"));
                        if (split != null && split.length > 1) {
                            target = split[0];
                            showInterstitialThenOpen(target, target, false, true);
                        }
                    } else throw new Exception();
                } else if (link.contains("app.example/article/")) {
                    // Opens the article whose id is the first segment, as a non-push open. 42/slug
                    // opens article 42, while a bare 42 does nothing.
                    spl = UrlPatterns.articlePattern.split(link);
                    if (spl != null && spl.length > 1) {
                        String[] split = (spl[1].split("/"));
                        if (split != null && split.length > 1) {
                            target = split[0];
                            openArticle(target, false);
                        }

                    } else throw new Exception();
                } else if (link.contains("app.example/articles")) {
                    // Opens SecondMainActivity's article view with an empty id and no pattern
                    // check.
                    try {
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("app.example/fullAppConsumable")) {

                    // Starts the purchase of the product id stored in fullAppConsumable_premiumId,
                    // falling back to the literal default, and logs an analytics event with the
                    // stored language. A failure to start shows a short toast.
                    try {
                        new PremiumPurchaser(this, this)
                                .purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                                .getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"),
                                        "fullAppConsumable");

                    } catch (Exception e) {
                        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplinkSplash", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("app.example/buypremium") || link.contains("app.example/premium")) {

                    // Both buypremium and premium links open the onboarding screen through
                    // openOnBoarding.
                    try {
                        openOnBoarding(ApiHelper.premiumProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("app.example/openurl/")) {
                    // In-app web page link: the text after the pattern is the url, and params
                    // stays true unless the url contains #noparams. The title falls back to
                    // ApiHelper.defaultTitle when empty.
                    spl = UrlPatterns.openUrlPattern.split(link);
                    if (spl != null && spl.length > 1) {
                        target = spl[1];
                        webIntent = new Intent(context, MainActivity.class);
                        webIntent.putExtra("fragment", "webview");
                        params = new Bundle();
                        params.putString("url", target);
                        params.putBoolean("params", true);
                        if (spl[1].contains("#noparams"))
                            params.putBoolean("params", false);
                        params.putString("title", title == null || title.isEmpty() ? ApiHelper.defaultTitle : title);
                        webIntent.putExtra("args", params);
                        context.startActivity(webIntent);
                    } else throw new Exception();
                } else if (link.contains("app.example/openurl2/")) {
                    // Handled the same way as openurl, but matched by its own pattern. The
                    // trailing slash in each tested prefix keeps openurl/ from matching openurl2/
                    // links.
                    spl = UrlPatterns.openUrl2Pattern.split(link);
                    if (spl != null && spl.length > 1) {

                        Log.d("shareitems", " mSplitString: " + spl[1]);

                        target = spl[1];
                        webIntent = new Intent(context, MainActivity.class);
                        webIntent.putExtra("fragment", "webview");
                        params = new Bundle();
                        params.putString("url", target);
                        params.putBoolean("params", true);
                        if (spl[1].contains("#noparams"))
                            params.putBoolean("params", false);

                        params.putString("title", title == null || title.isEmpty() ? ApiHelper.defaultTitle : title);
                        webIntent.putExtra("args", params);
                        context.startActivity(webIntent);
                    } else throw new Exception();
                } else if (link.contains("app.example/openurlexternally/")) {
                    spl = UrlPatterns.openUrlExternallyPattern.split(link);
                    if (spl != null && spl.length > 1) {
                        target = spl[1];
                        openUrlExternally(target, context);
                    } else throw new Exception();
                } else if (link.contains("app.example/review")) {
                    // Opens this app's store listing through a market: URI after showing a long
                    // toast. If no app handles it, the exception is swallowed without a log.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(webIntent);
                    } catch (Exception e) {
                    }
                } else if (link.contains("app.example/feedback")) {
                    // Opens the web page with the feedback flag, so openWebPage loads feedback_url
                    // and appends the query parameters.
                    webIntent = new Intent(context, MainActivity.class);
                    webIntent.putExtra("fragment", "webview");
                    params = new Bundle();
                    params.putBoolean("feedback", true);
                    params.putString("url", "");
                    params.putString("title", "Feedback");
                    webIntent.putExtra("args", params);
                    context.startActivity(webIntent);
                } else if (link.contains("app.example/goback")) {
                    // Runs the back handling of the given context. If the context is not an
                    // Activity, the cast fails and is only logged.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unrecognised app.example paths go to openUrlExternally, as do links that
                    // still lack app.example after the rewriting.
                    openUrlExternally(link, context);
                }
            } else {
                openUrlExternally(link, context);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the article view for id; callers pass an empty id for the general articles link.
     * adCounter updates the ad flag first, then a Runnable posted for 10 ms later starts
     * SecondMainActivity with the id and push flag as extras. The open is logged at once, without
     * waiting for the Runnable. Each step has its own try block, so a failure in one does not stop
     * the others.
     */
    public void openArticle(String id, boolean fromPush) {
        try {
            try {
                if (!ApiHelper.premiumActive) {
                    // For non-premium users, a push open always sets showAdFlag true; other opens
                    // set it false when the counter is a multiple of 3. Premium users leave the
                    // flag untouched, but the counter still advances.
                    if (!fromPush && adCounter % 3 == 0) {
                        showAdFlag = false;
                    } else {

                        try {
                            showAdFlag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("articlePageClick", "5");

                        try {
                            Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                            intent.putExtra("articlefragment", true);
                            intent.putExtra("id", id);
                            intent.putExtra("push", fromPush);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d("articlePageClick", "7: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };

                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread. The activity starts only after the
                // current callback has returned.
                new Handler().postDelayed(pendingRunnable, 10);
            } catch (Exception e) {
                Log.d("articlePageClick", "6: " + e.getMessage());
                e.printStackTrace();
            }
            try {
                ApiHelper.logEvent("Article page opened", id, "category page", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDeeplinkItem(String title, String showAds, FavoriteItem item) {

    }

    /**
     * Shows the loaded interstitial before opening a category, or opens the category directly. The
     * ad needs all of these: an ad is loaded, firstAdShown is false, the remote showAds flag is
     * true, and none of the purchase or remove-ads flags is set. Otherwise openVideoList runs at
     * once. Preferences are read here directly, so this does not depend on the prefs field.
     * VideoListAdCallback receives the same four arguments.
     */
    public void showInterstitialThenOpen(String category, String subcategory, boolean searchFlag, boolean backFlag) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads", mInterstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !firstAdShown);
        Log.d("showads", "showAds: " + prefs.getBoolean("showAds", false));

        if (mInterstitialAd != null && !firstAdShown && prefs.getBoolean("showAds", false)
                && !prefs.getBoolean("purchased", false)
                && !prefs.getBoolean("monthlySubscribed", false)
                && !prefs.getBoolean("sixMonthSubscribed", false)
                && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                && !prefs.getBoolean("removeAdsPurchased", false)) {
            Log.d("showads", "interstetial listeners ");
            mInterstitialAd.setFullScreenContentCallback(new VideoListAdCallback(this, category, subcategory, searchFlag, backFlag));
            mInterstitialAd.show(MainActivity.this);
        } else {
            Log.d("showads", "else case");

            openVideoList(category, subcategory, searchFlag, backFlag);
        }
    }


    /**
     * Billing's purchase listener. Only an OK result with a non-null list is processed, each
     * purchase through handlePurchase; cancellations and errors are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        try {
            int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK && purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }




    /**
     * Creates a new Typeface from the Roboto-Regular asset on every call, with no caching; a
     * missing asset throws to the caller.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Connects the chosen bottom bar and side view to the navigation controller and hides
     * whichever one the device class does not use. bottomNav, navView and navController must
     * already be set, as onCreate does. If the host fragment is missing, the lookup throws and
     * nothing is wired. For three packages, custom listeners intercept the sparkles item; every
     * other package gets the default wiring a second time.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());

            if (isPhone) {
                navView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }

            if (getPackageName().equals("beauty.skin.care.app")||getPackageName().equals("com.ixnonor.hairstyles")||getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck","set custom navigation");
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Log.d("NavigationCheck","clicked item: " + menuItem.getItemId() + " , sparkle id: " + R.id.sparklesFragment);
                        // The sparkles item starts NewAIActivity instead of navigating. Returning
                        // false keeps the current item selected, while a failed start returns
                        // true. Other items navigate through navController and report success.
                        if (menuItem.getItemId() == R.id.sparklesFragment){
                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                                return false;
                            }
                            catch (Exception e)
                            {
                                Log.d("NavigationCheck","Error: " + e.getMessage());
                                return true;
                            }
                        }
                        else {
                            NavigationUI.onNavDestinationSelected(menuItem, navController);
                            return true;
                        }
                    }
                });
                // Same interception for the side navigation view; here a failed start is not
                // logged.
                navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Log.d("NavigationCheck","1.clicked item: " + menuItem.getItemId() + " , sparkle id: " + R.id.sparklesFragment);
                        if (menuItem.getItemId() == R.id.sparklesFragment){
                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                                return false;
                            }
                            catch (Exception e)
                            {
                                return true;
                            }
                        }
                        else {
                            NavigationUI.onNavDestinationSelected(menuItem, navController);
                            return true;
                        }
                    }
                });
            }
            else {
                Log.d("NavigationCheck", "set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to exit. The dialog cannot be dismissed with back or an outside tap. Exit
     * finishes this activity and those below it in the task with the same affinity, falling back
     * to finish on error. Cancel clears exitAttempted, so the next back press on the home tab
     * starts over.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }

                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        exitAttempted = false;
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Offers the seven-day full-app product to non-premium users. Analytics events are logged
     * before the dialog is built. The dialog is shown only when ApiHelper.monthlyPrice holds a
     * non-empty price other than 0, which loadPremiumPrice sets once billing returns product
     * details; otherwise it is built but never shown. Both cards start the same purchase and close
     * the dialog.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (!ApiHelper.premiumActive)
        {
            try {
                // Set by either card tap, not by a completed purchase; the dismiss listener logs
                // fullAppPopupDismissed only when no card was tapped.
                final boolean[] purchased = {false};
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ApiHelper.logEvent("premium_iap", "premium dialog shown", " Country- " + ApiHelper.countryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final Dialog flashDialog = new Dialog(this);
                flashDialog.setCancelable(true);
                try {
                    flashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flashDialog.setContentView(R.layout.flash_dialog_premium);
                CardView premium = flashDialog.findViewById(R.id.premiumcardview);
                CardView mainCard = flashDialog.findViewById(R.id.maincardview);

                TextView textPrice = flashDialog.findViewById(R.id.textPrice);
                TextView textPriceOFFpercentage = flashDialog.findViewById(R.id.textPriceOFFpercentage);
                TextView chipText = flashDialog.findViewById(R.id.topchiptext);
                TextView titleText = flashDialog.findViewById(R.id.textFlash);
                TextView featuresText = flashDialog.findViewById(R.id.textFlash2);
                TextView buttonText = flashDialog.findViewById(R.id.textView);
                TextView textPriceOFF = flashDialog.findViewById(R.id.textPriceOFF);


                titleText.setTypeface(getRobotoTypeface(this));
                featuresText.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf"));
                featuresText.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" +
                        getResources().getString(R.string.for_seven_days));
                buttonText.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf"));
                buttonText.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));
                chipText.setTypeface(getRobotoTypeface(this));
                textPrice.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Black_2.ttf"));
                textPriceOFF.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf"));
                // Adds the strike-through flag to the existing paint flags, so the old price is
                // drawn crossed out.
                textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textPriceOFFpercentage.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf"));
                premium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            purchased[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                            bundle.putString("language", appLanguage);
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            new PremiumPurchaser(MainActivity.this, MainActivity.this)
                                    .purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                                    .getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"),
                                            "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        try {
                            flashDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            purchased[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                            bundle.putString("language", appLanguage);
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            new PremiumPurchaser(MainActivity.this, MainActivity.this)
                                    .purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                                    .getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"),
                                            "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }



                        try {
                            flashDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (ApiHelper.monthlyPrice != null && !ApiHelper.monthlyPrice.isEmpty() && !ApiHelper.monthlyPrice.equals("0"))
                {
                    flashDialog.show();
                }

                // The listener is attached after show(); it still runs, because dismissal happens
                // later, after a tap outside or a card click.
                flashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        try {
                            if (!purchased[0]) {
                                Bundle bundle = new Bundle();
                                String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                                bundle.putString("language", appLanguage);
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Runs before onCreate. It wraps the base context with the language stored under languageset,
     * English by default, so resources resolve in that language from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            SharedPreferences prefs= newBase.getSharedPreferences(newBase.getPackageName(), MODE_PRIVATE);
            String appLanguage= prefs.getString("languageset","en");
            super.attachBaseContext(LocaleWrapper.wrap(newBase, new Locale(appLanguage)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the video list for a category. A Runnable posted for 10 ms later starts
     * SecondMainActivity with the code, name and search flag as extras. Unlike openArticle, the ad
     * flag here ignores premium status: counter values 3, 6 and 9 give false, all others give
     * true.
     */
    public void openVideoList(String category, String subcategory, boolean searchFlag, boolean backFlag) {

        try {
            String code = category;
            String effect_name = subcategory;
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + effect_name);

            try {
                if (adCounter % 3 == 0) {
                    showAdFlag = false;
                } else {

                    try {
                        showAdFlag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");

                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", code);
                        intent.putExtra("name", effect_name);
                        intent.putExtra("sliding", "true");
                        intent.putExtra("tag", searchFlag);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            new Handler().postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the given locale only when the current configuration's language is English and
     * the current locale differs from the requested one. Example: current en-US, requested fr. The
     * default locale becomes fr; on API 33 and later LocaleManager stores fr as the app locale,
     * while older versions update a copy of the resources' configuration. With current de and
     * requested fr, nothing changes.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale currentLocale;
            currentLocale = getCurrentLocale(config);

            if (currentLocale != null && !currentLocale.equals(locale) &&
                    (currentLocale.getLanguage().equals(new Locale("en").getLanguage()))) {
                Locale.setDefault(locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        LocaleList localeList = new LocaleList(locale);
                        localeManager.setApplicationLocales(localeList);
                    }
                } else {
                    config = new Configuration(config);
                    config.setLocales(new LocaleList(locale));
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Reads the premium product id from lifeTime_premiumId, with a literal default, into
     * ApiHelper.premiumProductId, then queries that product's one-time offer. For the matching
     * product it stores the formatted price under monthlyPrice and the micros amount, as text,
     * under price_macro; a price of 4.99 is 4990000 micros. Does nothing while billingClient is
     * null, and an error response keeps the previous values.
     */
    public void loadPremiumPrice() {
        try {
            ApiHelper.premiumProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(ApiHelper.premiumProductId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            if (billingClient!=null) {
                billingClient.queryProductDetailsAsync(
                        queryParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (ProductDetails pd : productDetailsList) {
                                        if (pd.getOneTimePurchaseOfferDetails() != null) {
                                            String productId = pd.getProductId();
                                            String price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            String priceMacro = String.valueOf(pd.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            if (productId.equals(ApiHelper.premiumProductId)) {
                                                ApiHelper.monthlyPrice = price;
                                                prefs.edit().putString("monthlyPrice", price).apply();
                                                ApiHelper.priceMacro = priceMacro;
                                                prefs.edit().putString("price_macro", priceMacro).apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to super; the immediate update's result code is not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The home tab is newTrackHomeFragment for most packages and dietListFragment for four
     * packages, which have their own branch below. findItem returns null for an item missing from
     * the current menu. Calling isChecked on it then throws, and the catch falls back to the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            if (!getPackageName().equals("academy.learn.piano") &&
                    !getPackageName().equals("learn.crafts.diy.arts") &&
                    !getPackageName().equals("meditate.sleep.relax.app") &&
                    !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // Back from another tab returns to the home tab; back on the home tab asks to exit
                if ((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment
                        && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    // On baby.led.weaning.cookbook, the newHome, dietListFragment and babyLed tabs
                    // return to home. The selection is set on both menus before navigating, so the
                    // bar, the drawer and the screen stay in step.
                    if (getPackageName().equals("baby.led.weaning.cookbook")
                            && (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment
                            || bottomNav.getSelectedItemId() == R.id.babyLed
                            || navView.getMenu().findItem(R.id.newHome).isChecked()
                            || navView.getMenu().findItem(R.id.dietListFragment).isChecked()
                            || navView.getMenu().findItem(R.id.babyLed).isChecked())
                    ) {
                        Log.d("backitem", "inside second baby");

                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if (navView.getMenu().findItem(R.id.onBoardingMainActivity) != null
                            && (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment
                            || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                            || navView.getMenu().findItem(R.id.newHome).isChecked()
                            || navView.getMenu().findItem(R.id.dietListFragment).isChecked()
                            || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())
                    ) {
                        Log.d("backitem", "inside second");

                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment
                            || navView.getMenu().findItem(R.id.newHome).isChecked()
                            || navView.getMenu().findItem(R.id.dietListFragment).isChecked()
                    ) {
                        Log.d("backitem", "inside second");

                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if (bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment
                            && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                        // Any other tab except home uses the default back behaviour, which can
                        // close the activity.
                        Log.d("backitem", "inside third");

                        super.onBackPressed();
                    } else {
                        // Reached when the home tab is selected while exitAttempted is still true,
                        // such as a second back press before the posted dialog appears; it opens
                        // another exit dialog.
                        Log.d("backitem", "inside fourth");
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("backitem", "inside first");

                    // The first back press on the home tab marks an exit as pending and posts the
                    // dialog 1 ms later on this thread's Looper, rather than showing it during the
                    // back event.
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((bottomNav.getSelectedItemId() == R.id.dietListFragment
                    || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                // Four packages: on dietListFragment, their home tab, the first back press posts
                // the exit dialog the same way.
                Log.d("backitem", "inside first");

                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bottomNav.getSelectedItemId() == R.id.articleRead
                    || bottomNav.getSelectedItemId() == R.id.communityFragment
                    || bottomNav.getSelectedItemId() == R.id.newHome
                    || bottomNav.getSelectedItemId() == R.id.settingsFragment2
                    || navView.getMenu().findItem(R.id.articleRead).isChecked()
                    || navView.getMenu().findItem(R.id.communityFragment).isChecked()
                    || navView.getMenu().findItem(R.id.newHome).isChecked()
                    || navView.getMenu().findItem(R.id.settingsFragment2).isChecked()
            ) {
                // From articleRead, communityFragment, newHome or settingsFragment2, back returns
                // these packages to dietListFragment.
                Log.d("backitem", "inside second");

                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                navController.navigate(R.id.dietListFragment, null);
            } else if (bottomNav.getSelectedItemId() != R.id.dietListFragment
                    && !navView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                Log.d("backitem", "inside third");

                super.onBackPressed();
            } else {
                Log.d("backitem", "inside fourth");
                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("backitem", "inside catch: " + e.getMessage());

            // Any failure above, including a missing menu item, ends in the default back
            // behaviour, so back still does something.
            super.onBackPressed();

        }
    }

    /**
     * Reloads the layout and re-reads isPhone when the activity handles a configuration change
     * itself instead of being re-created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            setContentView(R.layout.activity_main_fragmented);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in a fixed order. Most steps sit in their own try block, so a failing
     * step is logged and later steps still run, using whatever fields were already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);

            // setTheme has to come before super.onCreate and setContentView to affect the inflated
            // views. The prefs field is not assigned yet, so a local is read.
            if (prefs.getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(appLanguage);
            // English is left to the system; any other stored language goes through applyLocale
            // before the layout is inflated.
            if (!appLanguage.equals("en")) {
                applyLocale(this, locale);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fragmented);

        try {

            // The installed versionCode is compared with the code that startUpdateFlow stored.
            // Only a mismatch creates the update manager and requests update info; its listener
            // runs later, asynchronously.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            int checkedVersionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0);

            if (checkedVersionCode!=versionCode)
            {
                inAppUpdateManager = AppUpdateManagerFactory.create(this);


                inAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo ->
                        startUpdateFlow(versionCode, appUpdateInfo));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // premiumFromSettings is reset on every creation.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs once per preference file, because the guard flag is cleared first. Users with none
        // of the four purchase flags get newAssistantParameter; users with at least one get
        // assistantNewPremium.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true))
        {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();

            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            }
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            // Ad SDK initialization runs on its own thread, while the interstitial load is
            // requested right away on this thread.
            new Thread(() -> {
                initAds();
            }).start();

            loadInterstitialAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }




        try {
            Log.d("notifyreceive",getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notifyreceive","abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // The full-app consumable grants premium for seven days from the stored purchase time,
            // and this is rechecked on every creation. Whole days are counted with integer
            // division: 3 days and 23 hours counts as 3, so premium stays on. At 7 days or more,
            // ConsumablePremiumFullApp and premiumapp are switched off. A date that fails to parse
            // throws and leaves both flags as they were; an empty string skips the check.
            String purcahsedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!purcahsedTime.equals("")) {
                Date purchaseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(purcahsedTime);
                long timeStampToCompare = (purchaseDate != null ? purchaseDate.getTime() : 0);
                long currentTimeStamp = System.currentTimeMillis();
                long durationInMillis = (currentTimeStamp - timeStampToCompare);
                long days = (durationInMillis / (1000 * 60 * 60 * 24));
                long minutes = (durationInMillis / (1000 * 60));


                if (days < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();


                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each scheduling helper is guarded by its own preference, so calling them on every
        // creation schedules each reminder only as often as that preference allows. premiumTaken
        // mirrors whether any of the four purchase flags is set.
        try {
            scheduleNewPremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Restores the open count after a promo deeplink. The /promoOneTime handling below parks
        // the real count in TempAppOpenedtime and sets appOpenedtime to 1; the next creation
        // copies the parked value back and zeroes it. Example: a count of 6 is parked, and the
        // relaunched activity restores 6 before it counts its own open.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 1)).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        if (getIntent().getData() != null) {
            Uri deepLinkData = getIntent().getData();
            String host = deepLinkData.getHost();
            String path = deepLinkData.getPath();
            Log.d("deeplinkCheck", "host: " + host + " , path: " + path);
            // The promo path relaunches this activity with fromPromoOneTime and finishes this
            // instance. finish does not stop this method, so the rest of onCreate still runs on
            // the finishing instance.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                int appOpened = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpened).apply();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromPromoOneTime", true);
                startActivity(intent);
                finish();
            }

            else if(path !=null && path.equals("/privacyPage")){
                Log.d("deeplinkCheck","deeplink path matches: ");
                Intent intent = new Intent(this, PrivacyAndTerms.class);
                intent.putExtra("privacy","privacy");
                startActivity(intent);
            }

        }

        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));


        try {
            // enterFreeOnboarding marks appOpened; the two fromEnterPremium extras below only log
            // which entry point was used.
            if(getIntent().getBooleanExtra("enterFreeOnboarding",false)){
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("appOpened",true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(getIntent().getBooleanExtra("fromEnterPremiumIntro",false)){
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = Locale.getDefault().getLanguage();
                    bundle.putString("language", appLanguage);
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumIntro");
            }


            if(getIntent().getBooleanExtra("fromEnterPremiumHome",false)){
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = Locale.getDefault().getLanguage();
                    bundle.putString("language", appLanguage);
                    bundle.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumHome");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Pending work with these three tags is cancelled every time this screen is created.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Needed by setupNavigation and by the tab switches further down. If the lookup fails,
            // the field stays null and those navigate calls throw into their own catch blocks.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));
        // Non-phone layouts use a drawer. The toggle is created without a toolbar and synced, so
        // its state matches the drawer.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }


        // For the nine listed packages rand_int is always 0, so they never get the premium menus.
        // For other packages nextInt(3) yields 0, 1 or 2, so a user with none of the four purchase
        // flags gets the premium menus with a probability of two in three.
        try {
            int rand_int;
            if (getPackageName().equals("academy.learn.piano") ||
                    getPackageName().equals("learn.crafts.diy.arts") ||
                    getPackageName().equals("meditate.sleep.relax.app") ||
                    getPackageName().equals("animedrawing.tutorial.stepbystep") ||
                    getPackageName().equals("baby.led.weaning.cookbook") ||
                    getPackageName().equals("learn.all.anime.drawing")||
                    getPackageName().equals("com.ixnonor.hairstyles")||
                    getPackageName().equals("men.hairstyle.haircut")||
                    getPackageName().equals("beauty.skin.care.app")
            )
                rand_int = 0;
            else {
                Random rand = new Random();
                rand_int = rand.nextInt(3);
            }
            // Non-premium users randomly get the premium navigation layout
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    && rand_int!=0)
            ) {
                // The premium menus become bottomNav and navView, and the keto and default menus
                // for the device class in use are hidden.
                bottomNav = findViewById(R.id.nav_view_premium);
                navView = findViewById(R.id.navigation_view_premium);

                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone)
                    bottomNav.setVisibility(View.VISIBLE);
                else
                    navView.setVisibility(View.VISIBLE);
                try {
                    if (isPhone) {
                        findViewById(R.id.nav_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Four packages use the athul menus. The community item is removed unless
                // showNewAndHot is true; SplashLoadTask stores that flag from remote config.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")|| getPackageName().equals("meditate.sleep.relax.app")|| getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navView = findViewById(R.id.navigation_view_athul);

                        if (isPhone)
                            bottomNav.setVisibility(View.VISIBLE);
                        else
                            navView.setVisibility(View.VISIBLE);

                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            else
                                navView.getMenu().removeItem(R.id.communityFragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    bottomNav = findViewById(R.id.nav_view_baby);
                    navView = findViewById(R.id.navigation_view_baby);

                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navView.setVisibility(View.VISIBLE);
                    // The babyLed item is kept only when the stored language is English.
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.babyLed);
                        else
                            navView.getMenu().removeItem(R.id.babyLed);
                    }

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navView.getMenu().removeItem(R.id.communityFragment);
                    }
                    Log.d("fwefwea", "babyled view");
                } else if (getPackageName().equals("learn.all.anime.drawing")||getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles")||getPackageName().equals("men.hairstyle.haircut")) {
                    // Four packages use the sparkle menus; for three of them, setupNavigation
                    // intercepts the sparkles item.
                    bottomNav = findViewById(R.id.nav_view_sparkle);
                    navView = findViewById(R.id.navigation_view_sparkle);

                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navView.setVisibility(View.VISIBLE);

                    Log.d("itemName", "bottom navigation view");
                    Log.d("fwefwea", "babyled view");
                } else {

                    // Every other package uses the keto menus.
                    bottomNav = findViewById(R.id.nav_view_keto);
                    navView = findViewById(R.id.navigation_view_keto);

                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navView.setVisibility(View.VISIBLE);

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navView.getMenu().removeItem(R.id.communityFragment);
                    }
                    Log.d("fwefwea", "keto view");
                }

                try {
                    if (isPhone)
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    else
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false))
                    {
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navView.getMenu().removeItem(R.id.communityFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs only after both views are chosen, because it wires up and hides exactly those
            // views.
            setupNavigation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Only three packages keep the search item.
            if (!getPackageName().equals("com.ixnonor.beautyvideos")&&!getPackageName().equals("com.ixnonor.crafts")&&!getPackageName().equals("com.ixnonor.hairstyles")) {
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                else
                    navView.getMenu().removeItem(R.id.searchFragment2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The four dietList packages start on dietListFragment and lose the
            // newTrackHomeFragment item; the baby package starts on babyLed. The selection is set
            // on the menus before navigating.
            if (getPackageName().equals("academy.learn.piano")||getPackageName().equals("learn.crafts.diy.arts")|| getPackageName().equals("meditate.sleep.relax.app")|| getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                else
                    navView.getMenu().removeItem(R.id.newTrackHomeFragment);

                navController.navigate(R.id.dietListFragment, null);

            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navView.getMenu().findItem(R.id.babyLed).setChecked(true);

                navController.navigate(R.id.babyLed, null);
            } else {
                // The courses item stays only when the stored courseLangs text contains the
                // language code, tested as a substring of the raw JSON text. Example: ["en","fr"]
                // with fr keeps it. An empty value, which is what remains until fetchAppLanguages
                // has stored one, removes it.
                String courseLangs = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "");
                String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                if (!courseLangs.contains(appLanguage)) {
                    if (isPhone)
                        bottomNav.getMenu().removeItem(R.id.dietListFragment);
                    else
                        navView.getMenu().removeItem(R.id.dietListFragment);
                }
            }

            Log.d("OpeningPage", getIntent().getBooleanExtra("showCalorieTracker", false) + "");
            // showCalorieTracker opens NewAIActivity, with openAIPage set, on top of this screen.
            if (getIntent().getBooleanExtra("showCalorieTracker", false)) {
                try {
                    Log.d("OpeningPage", "main actviity");
                    Intent intent=new Intent(this, NewAIActivity.class);
                    intent.putExtra("openAIPage",true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A non-English language, or one of the listed packages, removes the search item and
        // usually the articles item. The two named switch cases are reached only through a
        // non-English language, since neither package is in the list. ketorecipes keeps articles
        // for ar, ru, fr, es and pl; learn.all.anime.drawing keeps them for ar, th and fr.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") ||
                getPackageName().equals("com.recipes.cookingvideos") ||
                getPackageName().equals("learn.instruments.free") ||
                getPackageName().equals("korean.skin.care.face.routine") ||
                getPackageName().equals("rstream.scarf.hijabs") ||
                getPackageName().equals("learn.languages.free") ||
                getPackageName().equals("songs.music.videos.stream") ||
                getPackageName().equals("live.stream.games.esports") ||
                getPackageName().equals("gameplay.guides.reviews.tips") ||
                getPackageName().equals("sing.songs.learn.singing") ||
                getPackageName().equals("violin.learning.lessons.beginners") ||
                getPackageName().equals("comics.manga.reviews.toon") ||
                getPackageName().equals("men.grooming.tips.skincare") ||
                getPackageName().equals("manga.comics.music.toon") ||
                getPackageName().equals("speak.spanish.learning.apps") ||
                getPackageName().equals("learn.drawing.tattoos") ||
                getPackageName().equals("outfit.planner.ideas.fashion") ||
                getPackageName().equals("short.hairstyles.steps") ||
                getPackageName().equals("diy.recycled.craft.ideas") ||
                getPackageName().equals("cocktails.mixed.drinks") ||
                getPackageName().equals("com.ixnonor.travel") ||
                getPackageName().equals("watch.memes.funny.videos") ||
                getPackageName().equals("book.summaries.read.novel") ||
                getPackageName().equals("draw.anime.girl.ideas") ||
                getPackageName().equals("car.racing.videos.bike") ||
                getPackageName().equals("learn.draw.princess.step") ||
                getPackageName().equals("speak.learn.french.apps") ||
                getPackageName().equals("guided.meditation.for.work") ||
                getPackageName().equals("app.guided.meditation.focus") ||
                getPackageName().equals("com.ixnonor.booksummaries")||
                getPackageName().equals("speak.learn.korean.apps")||
                getPackageName().equals("ketorecipes.vegetarian")||
                getPackageName().equals("learn.magic.tricks")||
                getPackageName().equals("learn.japanese.language.speak")||
                getPackageName().equals("salad.recipes.weightloss")||
                getPackageName().equals("yoga.weightloss.workout")||
                getPackageName().equals("funny.animal.videos")||
                getPackageName().equals("healthy.recipes.mealplans")||
                getPackageName().equals("jump.rope.training")||
                getPackageName().equals("kitty.funny.cat.videos")||
                getPackageName().equals("dance.weightloss.workout")||
                getPackageName().equals("learn.english.speaking.today")||
                getPackageName().equals("tasty.cake.recipe.book")||
                getPackageName().equals("dance.workouts.cardio.aerobic")||
                getPackageName().equals("low.carb.weightloss.plan")||
                getPackageName().equals("aerobics.workout.weightloss")||
                getPackageName().equals("workout.for.women.female.fitness")||
                getPackageName().equals("com.ixnonor.crockpotrecipes")||
                getPackageName().equals("home.diy.idea")||
                getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")||
                getPackageName().equals("summaries.self.help.books")||
                getPackageName().equals("comics.toon.superheros.daily")||
                getPackageName().equals("draw.glow.mandalas")||
                getPackageName().equals("learn.crafts.diy.arts") ||
                getPackageName().equals("com.ixnonor.lifehacks")
        ) {

            try {
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                else
                    navView.getMenu().removeItem(R.id.searchFragment2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                switch(getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl"))
                        {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            else
                                navView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;

                    case "learn.all.anime.drawing":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") &&
                               !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr"))
                        {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            else
                                navView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                    default:
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        else
                            navView.getMenu().removeItem(R.id.articleRead);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The Groupings item stays only when the stored groupingDatas JSON has a home object
            // with a non-empty groups array. Example: {"home":{"groups":[]}} removes it, and so
            // does an empty value. Unparsable text throws before any removal, so the item stays.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                else
                    navView.getMenu().removeItem(R.id.groupingFragment);
            } else {
                JSONObject groupingData = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingData.has("home")) {
                    JSONObject home = groupingData.getJSONObject("home");
                    if (home.has("groups")) {
                        JSONArray groups = home.getJSONArray("groups");
                        if (!(groups.length() > 0)) {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            else
                                navView.getMenu().removeItem(R.id.groupingFragment);
                        }

                    } else {
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        else
                            navView.getMenu().removeItem(R.id.groupingFragment);
                    }
                } else {
                    if (isPhone)
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    else
                        navView.getMenu().removeItem(R.id.groupingFragment);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fromCourseSelect selects dietListFragment in both menus and opens it.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);

            navController.navigate(R.id.dietListFragment, null);

            navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);

            navController.navigate(R.id.dietListFragment, null);

            Log.d("afawefaw", "inside bottom");

        }

        try {

            // Any of the three one-time extras turns showIntroduction back on for this launch.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                showIntroduction = true;
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                showIntroduction = true;

            if (getIntent().getBooleanExtra("fromPromoOneTime", false))
                showIntroduction = true;
            // The open count is incremented and stored before anything reads it, so the first
            // creation sees 1 and the promo test below compares the updated value.
            int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + 1;
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedTime).apply();

            if (showIntroduction && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));
                // When the promo screen calls onOpen, this activity is relaunched as a fresh task
                // that clears the old one, and this instance finishes even if the start throws.
                OneTimePromo.Callback callback = new OneTimePromo.Callback() {
                    @Override
                    public void onOpen(Context context) {
                        try {
                        Intent intent = new Intent(context, MainActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            finish();
                        }

                    }
                };
                // When the offer is ready and notifications are allowed, sets a daily repeating
                // RTC_WAKEUP alarm, starting now, that sends a broadcast to sendNotification.
                // Request code 106 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
                // time, so setting the alarm again replaces the earlier one instead of adding
                // another.
                PremiumOneTime.Listener listener = new PremiumOneTime.Listener() {
                    @Override
                    public void onReady() {
                        try {
                            Log.d("calendartime", "sendOneTimeNotification is inside listener ");

                            if (ContextCompat.checkSelfPermission(MainActivity.this,
                                    android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

                                Calendar calendar = Calendar.getInstance();
                                Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());
                                Intent intent = new Intent(MainActivity.this, sendNotification.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                long interval = AlarmManager.INTERVAL_DAY;
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                try {
                    // The one-time offer is shown on the first two opens and on the fifth
                    if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) < 3 ||
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) == 5) {
                        Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

                        // Two things start here. First, the one-time purchaser is launched with
                        // this package name, the listener and the callback. Then PremiumOneTime
                        // starts with a fixed packageId literal and copies of the original
                        // one-time extras.
                        Intent intent = new Intent(this, MainActivity.class);
                        OneTimePurchaser oneTimePurchaser = new OneTimePurchaser();
                        String packageName = getPackageName();
                        oneTimePurchaser.launch(packageName, listener, this, callback);
                        intent = new Intent(this, PremiumOneTime.class);
                        packageName = "keto.weightloss.diet.plan";
                        intent.putExtra("packageId", packageName);
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                            intent.putExtra("fromOneTimeNotifiacation", true);
                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                            intent.putExtra("fromOneTimeArticle", true);
                        startActivity(intent);

                        try {
                            Bundle bundle = new Bundle();
                            String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                            bundle.putString("language", appLanguage);
                            FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Once introductoryshow is true, the flag is turned off for later creations in this
            // process, so the promo above needs one of the one-time extras again.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false))
                showIntroduction = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentPackage = getPackageName();
        try {
            if (getIntent().hasExtra("link"))
                deeplinkUrl = getIntent().getStringExtra("link");
            Log.d("shareitems", deeplinkUrl + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deeplinkCategory = "";
        try {
            if (getIntent().hasExtra("tag")) {
                deeplinkCategory = getIntent().getStringExtra("tag");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Assigned here, before the billing client is built, so the billing callbacks and
            // every later step can use it.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Pending purchases are enabled and this activity is the update listener. After a
            // successful setup, owned purchases and the premium price are queried. A disconnect is
            // ignored, and no reconnection is made from here.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();


            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            checkPurchases(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadPremiumPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FirebaseAnalytics analyticsHolder = null;
        try {
            // The application's analytics instance and this activity's instance are both handed to
            // ApiHelper, which is created only when absent and then initialized.
            analyticsHolder = ((AnalyticsApplication) getApplication()).getAnalytics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (appState == null)
                appState = new ApiHelper(this, analyticsHolder, analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            appState.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An intent with fragment set to webview, as handleDeeplink builds it, shows its args
            // bundle as a web page dialog over this screen.
            if ("webview".equals(getIntent().getStringExtra("fragment")))
                openWebPage(getIntent().getBundleExtra("args"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Both fetches are asynchronous; their stored results affect the menu the next time
            // the activity is created.
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchGroupings();
        try {
            // Asks once for notifications (API 33+); Settings clears NotifyPermissionAsked to ask again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !prefs.getBoolean("NotifyPermissionAsked", false)
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            // Course visibility is fetched when nothing is stored yet, and otherwise at most once
            // per calendar day, tracked by a dd-MMM-yyyy seed; both cases need a network. The seed
            // is written before the request, so a failed request is not tried again that day.
            if (isNetworkAvailable(this))
            {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "").equals(""))
                {
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String strDate = formatter.format(date);

                    String dateSeed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CourseVisibleSeed", "");

                    if (!dateSeed.equals(strDate))
                    {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CourseVisibleSeed", strDate).apply();
                        fetchCourseVisibility();
                    }
                }
                else
                    fetchCourseVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this))
            {
                if (getPackageName().equals("learn.dance.move.step"))
                    fetchLanguages();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions run once per preference file: all, apppromotion, a
            // package_language topic that is also saved, a sim_ topic built from
            // ApiHelper.countryCode, and the user topic id. The plain package topic is
            // unsubscribed. A later language change does not update these topics here.
            if (!prefs.getBoolean("subscribed", false)) {

                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String simCountry = "sim_" + ApiHelper.countryCode;
                FirebaseMessaging.getInstance().subscribeToTopic(simCountry);

                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("subscribed", true);
                edit.apply();

                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiHelper.userTopicId));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Also queried directly here, besides the query that the setup callback above makes
            // once the connection is ready.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ApiHelper.logEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String linkToOpen = "";
        try {
            linkToOpen = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deeplinkTags = "";
        try {

            // Routes the link extra by substring, and the first match wins. Articles, courses,
            // home, the article page, the full-app offer, single articles and hot-and-new are all
            // checked before the generic app.example handling, so from here such paths never reach
            // handleDeeplink.
            if (deeplinkUrl != null && deeplinkUrl.contains("/articles")) {
                openArticle("",true);
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (deeplinkUrl!=null && deeplinkUrl.contains("/courses/")){
                // The courses tab opens only when the stored courseLangs contains the language;
                // otherwise the home tab opens.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);

                    navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);

                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);


                    navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (deeplinkUrl != null && deeplinkUrl.contains("/homePage")){
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);

                navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (deeplinkUrl != null && deeplinkUrl.contains("/PageArticle")) {

                bottomNav.setSelectedItemId(R.id.articleRead);

                navView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (deeplinkUrl != null && deeplinkUrl.contains("/fullAppConsumable")) {
                showPremiumDialog();

                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deeplinkUrl != null && deeplinkUrl.contains("/article/")) {
                String articleId = "";

                try {
                    // The id is everything after article/, so .../article/42 gives 42. A link
                    // ending in article/ makes the index fail, and the article view opens with an
                    // empty id.
                    articleId = deeplinkUrl.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (articleId != null && !articleId.isEmpty())
                    openArticle(articleId, true);
                else
                    openArticle("", true);


                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deeplinkUrl != null && deeplinkUrl.contains("/hotAndNew")) {

                try {
                    Intent intent = new Intent(this, CommunityActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deeplinkUrl != null && !deeplinkUrl.isEmpty() && (deeplinkUrl.contains("app.example"))) {

                // Tags and categories are URL-decoded with the default charset and opened through
                // the interstitial gate, tags with searchFlag true. A link that contains /tags but
                // not /tags/ makes the index fail, and the outer catch skips the rest of this
                // routing.
                if (deeplinkUrl.contains("/tags")) {
                    deeplinkTags = deeplinkUrl.split("/tags/")[1];
                    deeplinkTags = URLDecoder.decode((deeplinkTags));
                    showInterstitialThenOpen(deeplinkTags, deeplinkTags, true, true);

                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deeplinkUrl.contains("/category")) {

                    deeplinkTags = deeplinkUrl.split("/category/")[1];
                    deeplinkTags = URLDecoder.decode((deeplinkTags));

                    showInterstitialThenOpen(deeplinkTags, deeplinkTags, false, true);

                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deeplinkUrl.contains("/video")) {

                    // The decoded value goes to FavoriteItem.setCodeFromUrl, and the code, title
                    // and channel it yields start the player in SecondMainActivity.
                    deeplinkTags = deeplinkUrl.split("/video/")[1];
                    deeplinkTags = URLDecoder.decode((deeplinkTags));


                    try {
                        FavoriteItem item = new FavoriteItem();
                        item.setCodeFromUrl(deeplinkTags);

                        Intent intent = new Intent(this, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);

                        intent.putExtra("code", item.getCode());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("channel", item.getChannel());
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Other app.example links go to handleDeeplink with the literal title push,
                    // which becomes the page title for web links.
                    handleDeeplink(deeplinkUrl, "push", this);

                    try {
                        Bundle bundle = new Bundle();
                        String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        bundle.putString("language", appLanguage);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (deeplinkUrl != null && deeplinkUrl.contains("http://web.example/openurl2/")) {


                // A web openurl2 link without app.example goes to handleDeeplink, which rewrites
                // the web prefix before matching.
                handleDeeplink(deeplinkUrl, "", this);

                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1));
            // Picks at most one launch popup. There is none when opened from the one-time
            // notification, on the second open, or with any deeplink. Otherwise, users without
            // purchase flags get the full-app offer when total_appload is a multiple of 3 and
            // showSevenDayFullAppConsumable is not false. Everyone else gets the remote splash, at
            // most once per process, and only while the package's home tab is selected.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) == 2 ||
                    deeplinkUrl != null && !deeplinkUrl.isEmpty()) {

                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            } else if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1) % 3 == 0)
                    && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)
            ) {
                try {
                    Bundle bundle = new Bundle();
                    String appLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", appLanguage);
                    FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPremiumDialog();

            } else {
                try {


                    switch (getPackageName()) {
                        case "baby.led.weaning.cookbook":
                            if (!splashShown&&(bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                new SplashLoadTask().execute();
                                splashShown = true;
                            }
                            break;
                        case "learn.crafts.diy.arts":
                        case "academy.learn.piano":
                        case "meditate.sleep.relax.app":
                        case "animedrawing.tutorial.stepbystep":
                            if (!splashShown&&(bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                new SplashLoadTask().execute();
                                splashShown = true;
                            }
                            break;
                        default:
                            if (!splashShown&&(bottomNav.getSelectedItemId() == R.id.newHome || navView.getMenu().findItem(R.id.newHome).isChecked())) {
                                new SplashLoadTask().execute();
                                splashShown = true;
                            }
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String fromCardView = "";
            if (getIntent().getStringExtra("fromCardView") != null)
                fromCardView = getIntent().getStringExtra("fromCardView");
            // Users without purchase flags go to onboarding on even opens after the second, such
            // as 4, 6 and 8 but not 3 or 5, or when launched with fromCardView set to
            // fromCardNotifyPremium. This is skipped when the deeplink targets /PageArticle.
            if (  ((getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0)>2
                    &&getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0)%2==0  )
                    ||fromCardView.equals("fromCardNotifyPremium"))
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    && !deeplinkUrl.contains("/PageArticle")) {

                String countryCode = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso();
                String code = countryCode;
                String premiumList = "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro";

                // The country test is a substring match against a comma-separated list. An empty
                // SIM country is contained in any string, so it also takes this branch. Here each
                // of the three variants has a one-in-three chance.
                if (premiumList.contains(code)) {

                    int max = 3;
                    Random r = new Random();
                    int rand = r.nextInt(max);


                    Intent piIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                    if (rand == 0) {
                        piIntent.putExtra("fromCardView", "fromCardRibson");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromOpenApp")
                                .apply();

                    } else if (rand == 1) {
                        piIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium")
                                .apply();
                    } else {
                        piIntent.putExtra("fromCardView", "fromCardView");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromRibson")
                                .apply();
                    }
                    startActivity(piIntent);

                } else
                {

                    // Other countries draw from five values: fromCardRibson and fromCardView each
                    // have a one-in-five chance, and fromCardNotifyPremium three in five. The
                    // recorded PremiumBuyFrom values are paired with the extras differently than
                    // in the branch above.
                    int max = 5;
                    Random r = new Random();
                    int rand = r.nextInt(max);


                    Intent piIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                    if (rand == 0) {
                        piIntent.putExtra("fromCardView", "fromCardRibson");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromRibson")
                                .apply();

                    } else if (rand == 1) {
                        piIntent.putExtra("fromCardView", "fromCardView");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium")
                                .apply();
                    } else {
                        piIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("PremiumBuyFrom", "PremiumBuyFromOpenApp")
                                .apply();
                    }
                    startActivity(piIntent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Marks the instance destroyed, cancels the HTTP requests tracked by appState's request
     * handle, and sets GlobalSettings.sessionState to 1 before the framework teardown.
     */
    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            appState.requestHandle.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GlobalSettings.sessionState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A showing splash dialog is dismissed on pause, so it does not stay attached to an activity
     * that is leaving the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {

            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (splashDialog != null && splashDialog.isShowing())
                splashDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work done on returning to the screen: a pending streak milestone popup, leaving the
     * onboarding tab, a queued premium prompt, and resuming an in-progress immediate update.
     */
    @Override
    protected void onResume() {
        try
        {
           if (!getPackageName().equals("academy.learn.piano") &&
                   !getPackageName().equals("learn.crafts.diy.arts") &&
                   !getPackageName().equals("meditate.sleep.relax.app") &&
                   !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
               // Skipped for four packages. streakIncreased is consumed on first read, so each
               // increase can trigger the popup only once. The popup appears only when the stored
               // count is a milestone, and its position picks the title and image. Example: count
               // 7 is at index 4, giving the fifth title and 5.png; count 4 is not in the list and
               // shows nothing.
               if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false))
                {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();

                    int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    // The milestones and the titles below are matched by position; each list has
                    // fifteen entries.
                    List list = Arrays.asList(1,2,3,5,7, 10, 30, 45, 60,90, 120,180, 250, 300, 365);
                    if (list.contains(count))
                    {
                        int pos = list.indexOf(count);
                        ArrayList<String> titles = new ArrayList<>(Arrays.asList(
                                "Radiant Beginnings",
                                "Joyful Success Duet",
                                "Triumphant Harmony",
                                "Ascending Bliss",
                                "Lucky Streak Symphony",
                                "Perfect Ten Euphoria",
                                "Marvelous Month Milestone",
                                "Fortune Flourish Fiesta",
                                "Endurance Odyssey of Joy",
                                "Quarter Quest Jubilation",
                                "Century of Cheerful Dedication",
                                "Half-Year Heroic Highs",
                                "Tenacious Trail of Happiness",
                                "Triple Century Jubilance",
                                "Yearlong Victory Voyage"
                        ));


                        String image = String.valueOf(pos + 1) + ".png";
                        String title = titles.get(pos);
                        ResultDialog streakPopup = new ResultDialog(this, this, title, count, image);
                        streakPopup.create();

                        streakPopup.show();
                    }
                }
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // If the onboarding item is the selected one, selection and navigation move back to
            // newHome.
            if (navView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // showPremium is a one-shot request: it is cleared before the onboarding screen opens.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openOnBoarding(ApiHelper.premiumProductId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            isPaused = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onResume();
        try {
            // The manager exists only when the version check ran in onCreate; update info is
            // requested again on every resume.
            if (inAppUpdateManager != null) {
                inAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Reports whether the active network is connected. Any exception, such as a missing
     * ConnectivityManager, counts as connected.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Requests an interstitial using the ad unit id resource, unless one is already loaded in this
     * process. Success stores the ad on this instance and sets the static flag; failure clears
     * both, so a later call tries again.
     */
    public void loadInterstitialAd() {
        try {
            if (!interstitialLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                setInterstitialAd(MainActivity.this, null);
                                setInterstitialLoaded(false);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setInterstitialAd(MainActivity.this, interstitialAd);
                                setInterstitialLoaded(true);
                                Log.i("showads", "onAdLoaded");
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the course app list and stores the raw body under courseVisibility. onCreate's
     * daily check treats any stored value as present. A failed request stores nothing.
     */
    public void fetchCourseVisibility() {
        try {
            String url = "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            url = url + appState.getAppParams(this);

            url = url + "&appname=list";
            Log.d("afwefawe", "courses: "+url);
            appState.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String data = new String(bytes);

                        getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("courseVisibility", data).apply();
                        Log.d("afwefawe", "data is: " + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one purchase. A purchased item is acknowledged if needed and then sorted by its
     * first product id; a pending one shows an explanation. Ids with premium but without article
     * or assistant show the welcome dialog the first time premium turns active in this process.
     * Ids with article record the purchase time and offer the article page. Ids with unlockappfull
     * show the welcome dialog and then onboarding. Example: x_premium_article contains article, so
     * it takes the article branch.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Unacknowledged purchases are acknowledged with their token; the listener
                    // does not check the outcome.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingAckListener);

                }

                String code = purchase.getProducts().get(0);
                if (code != null && code.contains("premium") && !code.contains("article") && !code.contains("assistant")) {
                    try {
                        if (!ApiHelper.premiumActive) {
                            ApiHelper.premiumActive = true;

                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                ApiHelper.premiumActive = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                String target = "none";
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("target", target);

                                                // premiumapp is written before the relaunch, so the
                                                // new MainActivity picks the premium theme in
                                                // onCreate. finish comes before startActivity, and
                                                // CLEAR_TOP removes anything above the new instance.
                                                finish();
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        ApiHelper.premiumActive = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (code != null && code.contains("article")) {
                    // The article purchase time is stored as yyyy-MM-dd HH:mm:ss in the default
                    // locale. The dialog's button relaunches through SplashScreen with the
                    // PageArticle link.
                    prefs.edit().putString("articlePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).apply();
                    AlertDialog dlg = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.congrats)
                            .setMessage(getString(R.string.all_articles_unlocked))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                        String target = "none";
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("target", target);
                                        intent.putExtra("link", "app.example/PageArticle");
                                        finish();
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create();

                    dlg.show();
                }
                else if (code != null && code.contains("unlockappfull")) {

                    AlertDialog dlg = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(getString(R.string.welcome_premium_message))
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                        String target = "none";
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("target", target);

                                        finish();
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create();

                    dlg.show();
                }

                // Every non-empty id without article, including assistant and unlockappfull ids,
                // also sets premiumActive and premiumapp and logs the purchase, after whichever
                // dialog above was shown.
                if (code != null && !code.isEmpty() && !code.contains("article")) {
                    try {
                        ApiHelper.premiumActive = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ApiHelper.logEvent("Premium purchased", ApiHelper.countryCode, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                // Pending purchases are neither acknowledged nor granted here; the dialog only
                // explains the wait.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a remote promotional dialog on the home tab and stores remote flags. doInBackground
     * only builds the request URL. onPostExecute sends the request with Ion and handles the reply
     * in its callback. Clicking the dialog's button or image records the message, so it is not
     * offered again unless it is marked unlimited.
     */
    public class SplashLoadTask extends AsyncTask<Void, Void, Void> {
        String splashUrl;
        String splashMessage = "";
        String splashType = "";
        String splashLink = "";
        String splashInAppFragment = "";
        String splashImage = "";
        String splashButton = "";
        String splashResultCode = "0";
        Boolean showSplashDialog = false;

        SplashLoadTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                splashUrl = "https://promo.example/splash.php";

                splashUrl = splashUrl + appState.getQueryParams(getApplicationContext());

                splashUrl += "&apppage=home";

                // firstAppLaunch is cleared here, so only the first request ever made carries
                // pass=1.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {
            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);
                // The request waits up to 60 seconds and carries a header taken from the colour
                // string resource.
                Ion.with(getApplicationContext()).load(splashUrl)
                        .setTimeout(60000)
                        .setHeader("bolton", getString(R.string.colour))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {

                                    Log.e("splash_url", "result : " + result);
                                    JsonObject splash = null;
                                    try {
                                        // If splashes is missing, or an entry has no message so
                                        // contains(null) throws, the catch falls back to the
                                        // single splash object. A null result makes that fallback
                                        // throw too; the outer catch ends the callback and no
                                        // dialog is built.
                                        JsonArray array = result.getAsJsonArray("splashes");
                                        for (int i = 0; i < array.size(); i++) {
                                            String message = null;
                                            try {
                                                message = array.get(i).getAsJsonObject().get("message").getAsString();
                                            } catch (Exception exe) {
                                                exe.printStackTrace();
                                            }
                                            String unlimitedFlag = null;
                                            try {
                                                unlimitedFlag = array.get(i).getAsJsonObject().get("unlimited").getAsString();
                                            } catch (Exception exe) {

                                            }
                                            // Take the first splash not shown yet, or one that may repeat
                                            if (!prefs.getString("messageSplash", "empty").contains(message) || (unlimitedFlag != null && unlimitedFlag.equals("true"))) {
                                                splash = array.get(i).getAsJsonObject();
                                                break;
                                            }
                                        }

                                    } catch (Exception exe) {
                                        exe.printStackTrace();
                                        splash = result.getAsJsonObject("splash");
                                    }
                                    // Remote flags are read only when a splash was found. showAds
                                    // defaults to false and is forced to false after a remove-ads
                                    // purchase; showAssistant defaults to false; showNewAndHot
                                    // defaults to true. Each flag is parsed in its own block, so
                                    // one bad value does not affect the others.
                                    if (splash != null) {
                                        try {
                                            splashMessage = splash.get("message").getAsString();
                                            splashImage = splash.get("image").getAsString();
                                            splashButton = splash.get("button").getAsString();
                                            splashResultCode = "0";
                                            splashType = splash.get("type").getAsString();
                                            try {
                                                JSONObject remoteConfig = new JSONObject(result.toString());
                                                boolean showAds;
                                                if (remoteConfig.has("showAds")) {
                                                    showAds = remoteConfig.getBoolean("showAds");
                                                } else {
                                                    showAds = false;
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                                }
                                                Log.d("remoteCon", "3 showads: " + showAds);
                                            } catch (Exception exc) {
                                                exc.printStackTrace();
                                            }

                                            try {
                                                JSONObject remoteConfig = new JSONObject(result.toString());
                                                boolean showAssistant;
                                                if (remoteConfig.has("showAssistant")) {
                                                    showAssistant = remoteConfig.getBoolean("showAssistant");
                                                } else {
                                                    showAssistant = false;
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                            } catch (Exception exc) {
                                                exc.printStackTrace();
                                            }

                                            try {
                                                JSONObject remoteConfig = new JSONObject(result.toString());
                                                boolean showNewAndHot;
                                                if (remoteConfig.has("showNewAndHot")) {
                                                    showNewAndHot = remoteConfig.getBoolean("showNewAndHot");
                                                } else {
                                                    showNewAndHot = true;
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                                Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                            } catch (Exception exc) {
                                                exc.printStackTrace();
                                            }
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                    }


                                    try {
                                        // Rewrites the web prefix in the type to app.example
                                        // before the type is compared.
                                        if (splashType.contains("http://web.example/")) {
                                            splashType = splashType.replace("http://web.example/", "app.example");
                                        }
                                    } catch (Exception ignore) {
                                        ignore.printStackTrace();
                                    }


                                    // The url and inapp types read their target from the splash.
                                    // The outer unlimitedFlag falls back to false when the field
                                    // is missing.
                                    if (splashType != null && !splashType.equals("null") && !splashType.isEmpty()) {

                                        if (splashType.toLowerCase().equals("url")) {

                                            splashLink = splash.get("url").getAsString();
                                        } else if (splashType.toLowerCase().equals("inapp")) {
                                            splashInAppFragment = splash.get("fragment").getAsString();
                                        }
                                        try {
                                            unlimitedFlag = splash.get("unlimited").getAsString();
                                        } catch (Exception ignored) {
                                            unlimitedFlag = "false";
                                        }
                                    }


                                    try {
                                        // A message already in the history is shown only when
                                        // unlimited; a new message is always shown. With no splash
                                        // at all the message is empty, and every history string
                                        // contains the empty string, so nothing is shown unless
                                        // the flag is true.
                                        if (prefs.getString("messageSplash", "empty").contains(splashMessage)) {
                                            if (unlimitedFlag != null && unlimitedFlag.equals("true"))
                                                showSplashDialog = true;
                                        } else {
                                            showSplashDialog = true;
                                        }

                                    } catch (Exception exe) {
                                        exe.printStackTrace();
                                    }


                                    if (!showSplashDialog)
                                        return;


                                    try {
                                        // The dialog is built now but shown only from the image
                                        // callback, once the picture has loaded, if the package's
                                        // home tab is selected and the activity is not paused. A
                                        // failed image load leaves it unshown.
                                        splashDialog = new Dialog(MainActivity.this);
                                        try {
                                            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        splashDialog.setCancelable(true);

                                        try {
                                            splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        splashDialog.setContentView(R.layout.flash_dialog_new);
                                        ImageView flashButton = splashDialog.findViewById(R.id.flashButton);
                                        ImageView splashImageView = splashDialog.findViewById(R.id.imageFlash);
                                        TextView splashText = splashDialog.findViewById(R.id.textFlash);
                                        TextView splashTextButton = (TextView)
                                                splashDialog.findViewById(R.id.buttonText);
                                        ImageView close = splashDialog.findViewById(R.id.flashClose);
                                        splashText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                        splashText.setText(splashMessage);
                                        splashTextButton.setText(splashButton);


                                        try {
                                            splashTextButton.setTypeface(getRobotoTypeface(getApplicationContext()));
                                            splashText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            splashImageView.setClipToOutline(true);
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        Log.e("splash_url", "resourse start image: " + splashImage);

                                        Picasso.get().load(splashImage).into(splashImageView, new Callback() {
                                            @Override
                                            public void onError(Exception e) {
                                                Log.e("splash_url", "resourse failed");

                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    Log.e("splash_url", "resourse ready");
                                                    if ((getPackageName().equals("academy.learn.piano") ||
                                                            getPackageName().equals("learn.crafts.diy.arts") ||
                                                            getPackageName().equals("meditate.sleep.relax.app") ||
                                                            getPackageName().equals("animedrawing.tutorial.stepbystep"))
                                                            && (bottomNav.getSelectedItemId() == R.id.newHome ||
                                                            bottomNav.getSelectedItemId() == R.id.dietListFragment ||
                                                            navView.getMenu().findItem(R.id.newHome).isChecked() ||
                                                            navView.getMenu().findItem(R.id.dietListFragment).isChecked())
                                                            && !isPaused) {
                                                        splashDialog.show();
                                                    }
                                                    if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                        if ((bottomNav.getSelectedItemId() == R.id.newHome ||
                                                                bottomNav.getSelectedItemId() == R.id.babyLed ||
                                                                navView.getMenu().findItem(R.id.newHome).isChecked() ||
                                                                navView.getMenu().findItem(R.id.babyLed).isChecked())
                                                                && !isPaused) {
                                                            splashDialog.show();
                                                        }

                                                    } else if ((bottomNav.getSelectedItemId() == R.id.newHome ||
                                                            navView.getMenu().findItem(R.id.newHome).isChecked())
                                                            && !isPaused) {
                                                        splashDialog.show();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    ApiHelper.logEvent("Splash dialog shown", splashMessage, "AppVersion: " + appState.appVersion, false);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        Log.e("splash_url", "resourse end after image ");
                                        // Closing cancels the dialog without adding to the
                                        // history, so the same splash can be offered again.
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    splashDialog.cancel();
                                                } catch (Exception exe) {
                                                    exe.printStackTrace();
                                                }
                                                try {
                                                    ApiHelper.logEvent("Splash dialog Cancelled", splashMessage, "AppVersion: " + appState.appVersion, false);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        View.OnClickListener buttonOnClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {

                                                    try {
                                                        // The history is one growing string joined with a '
                                                        // | ' separator, and later checks use a substring
                                                        // test. A message that is part of an earlier, longer
                                                        // one therefore counts as seen: Sale is seen once
                                                        // Big Sale was clicked.
                                                        prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + splashMessage).apply();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    try {

                                                        try {
                                                            ApiHelper.logEvent("Splash dialog clicked", splashMessage, "AppVersion: " + appState.appVersion, false);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        if (splashType != null && !splashType.equals("null") && !splashType.isEmpty()) {

                                                            if (splashType.toLowerCase().equals("display")) {
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            } else if (splashType.toLowerCase().equals("url")) {
                                                                if (splashLink != null && splashLink.contains("app.example")) {

                                                                    getMainActivity().handleDeeplink(splashLink, "", getMainActivity());
                                                                } else if (splashLink != null && !splashLink.isEmpty()) {
                                                                    try {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setData(Uri.parse(splashLink));
                                                                        startActivity(intent);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            } else if (splashType.toLowerCase().equals("inapp")) {

                                                                if(splashInAppFragment != null && !splashInAppFragment.isEmpty()){
                                                                    if (splashInAppFragment.contains("otherscheme://app")) {
                                                                        splashInAppFragment = splashInAppFragment.replace("otherscheme://app", "app.example");
                                                                    }

                                                                    if (splashInAppFragment.contains("app.example")) {

                                                                        getMainActivity().handleDeeplink(splashInAppFragment, "", getMainActivity());

                                                                    }
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        };
                                        flashButton.setOnClickListener(buttonOnClick);

                                        splashImageView.setOnClickListener(buttonOnClick);
                                    } catch (Exception ex) {
                                        Log.e("splash_url", "resourse error: " + ex.getMessage());

                                        ex.printStackTrace();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the enclosing activity, for calls made from inside the anonymous listeners.
         */
        final MainActivity getMainActivity() {
            return MainActivity.this;
        }
    }




}
