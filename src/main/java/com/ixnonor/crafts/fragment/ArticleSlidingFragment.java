/*
 * Fetches a feed of articles as JSON and shows them as swipeable pages in a ViewPager, with each
 * page built on demand by the inner adapter from the shared article list. onCreateView does all
 * setup once: it starts the text-to-speech engine, attaches the adapter to an empty list,
 * registers the page-change listener and calls loadArticles when online. The HTTP success handler
 * fills and reverses the list and notifies the adapter, then PostLoadTask hides the progress view,
 * schedules the swipe hint and requests a short link for page 0. Reading aloud goes one paragraph
 * per utterance: ttsSentenceIndex and articlePosition are shared by every page, and each onDone
 * speaks the next paragraph until the article ends. Swiping stops speech and resets the index, and
 * short links are requested for the selected page and the page after it.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import cz.msebera.android.httpclient.Header;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import id.ApiHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import love.learn.sex.app.R;

import org.json.JSONArray;

public class ArticleSlidingFragment extends Fragment {

    /**
     * Set in onCreateView from the inflated root and given the adapter there.
     */
    public CustomViewPager viewPager;
    ArticlePagerAdapter pagerAdapter;
    /**
     * Created in onCreateView before the adapter so getCount never sees null, and filled only by
     * the request's success handler. After loading, its order is fixed, so a page position keeps
     * naming the same article, which createShortLink relies on.
     */
    private ArrayList<Article> articles;
    /**
     * Visible from view creation until PostLoadTask runs or the request fails.
     */
    private View progressView;

    /**
     * Kept across view recreation: onCreateView inflates and wires everything only while this is
     * null, so coming back to the fragment reuses the same pager and data without a new request.
     */
    View rootView;
    /**
     * Starts hidden, is shown by PostLoadTask's timer only when hasScrolled is false, and is
     * hidden again once any page after the first is selected.
     */
    View tutorialOverlay;

    /**
     * The host activity's helper when there is one, otherwise a new one; loadArticles takes its
     * query parameters and HTTP client from it.
     */
    ApiHelper urlHelper;

    /**
     * Shared by every page, so the bottom-of-article snackbar appears at most once per fragment
     * instance, whichever page reaches its end first.
     */
    boolean scrollHintShown = false;
    boolean unusedFlagA = false;
    boolean unusedFlagB = false;

    /**
     * Read from the "scrolled" preference at setup and set and persisted once a page past index 1
     * is selected; PostLoadTask uses it to choose between the tutorial overlay and an occasional
     * toast.
     */
    boolean hasScrolled = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {

        // Speech is stopped so reading does not go on while the fragment is paused; the engine
        // itself is kept and is only shut down in onDestroy.
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Filled from the "id" argument; when null or empty loadArticles requests the general feed,
     * otherwise the feed for that one id.
     */
    String articleId = "";

    /**
     * Builds one page view per article, reading the outer list by position, and wires that page's
     * reading controls to the shared speech state.
     */
    private class ArticlePagerAdapter extends PagerAdapter {

        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every live page on
            // notifyDataSetChanged, so pages built before or during loading are recreated from the
            // current list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Reads the live list size, so every change to the list has to be followed by
            // notifyDataSetChanged before the pager's next layout pass.
            return articles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object handed back by instantiateItem is the page view itself, so identity
            // comparison is enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            try{
                // Events are logged whenever a page is built, and a pager can build neighbouring
                // pages before they are shown, so these count built pages rather than pages
                // actually seen; each log call has its own catch so one failure does not skip the
                // others.
                ApiHelper.logEvent("Article loaded",articles.get(position).getId(),ApiHelper.category,true);
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                ApiHelper.logEvent("Article loaded name",articles.get(position).getTitle(),ApiHelper.category,true);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(position>0) {
                try {
                    ApiHelper.logEvent("Article swiped", articles.get(position).getId(), ApiHelper.category, true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Returned to the pager as it stands, so if any step below throws after addView, the
            // partly filled page is still shown.
            ViewGroup layout = null;
            try {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                // The view must be in the container before it is returned, as the pager contract
                // requires; the fields are filled after it is added.
                container.addView(layout);

                TextView authorText = layout.findViewById(R.id.authorText);
                TextView dateText = layout.findViewById(R.id.dateText);
                TextView titleText = layout.findViewById(R.id.main_title);
                ImageView mainImage = layout.findViewById(R.id.main_image);

                LinearLayout listenButton = layout.findViewById(R.id.listen_button);
                LinearLayout listenButtonOn = layout.findViewById(R.id.listen_button_on);
                CardView ttsControlView = layout.findViewById(R.id.ttsControlView);
                ImageView skipPrevious = layout.findViewById(R.id.skipPrevious);
                ImageView playAndPause = layout.findViewById(R.id.playAndPause);
                ImageView stopTtsBtn = layout.findViewById(R.id.stopTtsBtn);
                ImageView skipNext = layout.findViewById(R.id.skipNext);

                // A one-element array lets the listener made inside the try be read later by the
                // Listen button's click handler; it stays null when the engine was not yet created
                // at build time.
                final UtteranceProgressListener[] pageListener = new UtteranceProgressListener[1];
                try {
                    if (tts != null) {
                        // The engine keeps only one progress listener. Each page makes its own,
                        // and its Listen button hands it to the engine, so onDone resets the
                        // buttons of the page being read, not of a page built ahead of time.
                        pageListener[0] = new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                            }

                            @Override
                            public void onDone(String s) {
                                // The engine calls this on its own thread; the views and the
                                // index are only touched on the main thread.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    // Reposting to the main looper makes the rest of onDone run
                                    // there, after the click handler that started the utterance
                                    // has returned, so articlePosition is already set when it is
                                    // read.
                                    new Handler(Looper.getMainLooper()).post(() -> onDone(s));
                                    return;
                                }
                                try {


                                    if (tts != null) {

                                        // Reads the page from articlePosition and not from this
                                        // page's position, and chains the reading. Example with
                                        // three paragraphs: Listen speaks 0 and leaves the index
                                        // at 1, then each onDone speaks 1 and 2, and the next
                                        // onDone finds 3 equal to the size and ends.
                                        if (ttsSentenceIndex < articles.get(articlePosition).getDescription().size()) {

                                            speak(articles.get(articlePosition).getDescription().get(ttsSentenceIndex++));

                                        } else {
                                            // End of the article: the Listen button comes back,
                                            // the controls slide away and the index goes back to
                                            // 0, so the next Listen starts from the first
                                            // paragraph.
                                            try {
                                                if (tts != null && tts.isSpeaking()) {

                                                    tts.stop();
                                                }
                                                listenButton.setVisibility(View.VISIBLE);
                                                listenButtonOn.setVisibility(View.INVISIBLE);
                                                Animation animation = AnimationUtils.loadAnimation(
                                                        getContext(), R.anim.slide_in_left);

                                                listenButton.startAnimation(animation);
                                                Log.d("articleTtsPos", "1 bottom: ");

                                            } catch (Exception e) {
                                                Log.d("articleTtsPos", "error one: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                            try {

                                                Animation animation = AnimationUtils.loadAnimation(
                                                        getContext(), R.anim.push_down_out);

                                                ttsControlView.startAnimation(animation);


                                                ttsControlView.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Reset last so that a failure in either visual step
                                            // above still leaves the index ready for a fresh
                                            // start.
                                            ttsSentenceIndex = 0;

                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());
                                    e.printStackTrace();
                                }

                                Log.d("articleTtsPos", "tts ended");
                            }

                            @Override
                            public void onError(String s) {

                            }
                        };
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The cover image is the first "img" entry saved by the loader; the placeholder
                // shows until Glide finishes loading.
                Glide.with(context).load(articles.get(position).getImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(mainImage);

                // The index points one past the paragraph being spoken, so going back one
                // paragraph means subtracting 2 and speaking with a post-increment. Example:
                // during paragraph 3 the index is 4, it drops to 2, paragraph 2 is spoken and the
                // index becomes 3. At index 1 the first paragraph is restarted, and at 0 nothing
                // happens.
                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (ttsSentenceIndex > 1) {
                                ttsSentenceIndex -= 2;
                                if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    // Speech resumes here, so the toggle is switched to its pause
                                    // icon to match.
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            } else if (ttsSentenceIndex == 1) {
                                ttsSentenceIndex = 0;
                                if (tts != null && articles.get(position).getDescription().size() > 0) {
                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Stops speech and swaps back to the Listen button but leaves the index alone, so
                // the next Listen goes on with the paragraph after the last one started.
                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (tts != null && tts.isSpeaking()) {

                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(
                                    getContext(), R.anim.slide_in_left);

                            listenButton.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {


                            ttsControlView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Speaks the paragraph the index points to; QUEUE_FLUSH in speak cuts off the
                // current one. Once the index reaches the paragraph count, this does nothing.
                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    // When speaking, stops and shows the play icon. Otherwise it steps the index
                    // back one so the paragraph that was cut off is spoken again from its start:
                    // paused in paragraph 2 means index 3, which drops to 2, and speaking leaves
                    // it at 3 again.
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPause);
                                    } else {
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);

                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex--;
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        } else {
                                            // At index 0 nothing has been spoken yet, so the first
                                            // paragraph is started without stepping back.
                                            if (ttsSentenceIndex == 0 && tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Installs this page's listener on the engine before speaking, so the chain in
                    // onDone drives this page's buttons; reading starts from the current shared
                    // index, not always from paragraph 0.
                    listenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null && (ttsSentenceIndex < articles.get(position).getDescription().size())) {

                                    tts.setOnUtteranceProgressListener(pageListener[0]);
                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Animation animation = AnimationUtils.loadAnimation(
                                            getContext(), R.anim.slide_out_right);

                                    listenButton.startAnimation(animation);
                                    // The swap to the active button waits 470 ms so the slide-out
                                    // animation is seen before the button is hidden.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listenButton.setVisibility(View.INVISIBLE);
                                            listenButtonOn.setVisibility(View.VISIBLE);
                                        }
                                    }, 470);

                                }
                                try {
                                    // articlePosition is set even when nothing was spoken; onDone
                                    // will read the page from it.
                                    articlePosition = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {


                                // The reading controls are shown on every click, whether or not
                                // speech was started above.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(
                                        getContext(), R.anim.push_up_in);

                                ttsControlView.startAnimation(animation);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same stop as the stop button, but here the controls are animated out and
                    // hidden 470 ms later so the animation can play first.
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null && tts.isSpeaking()) {

                                    tts.stop();
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(
                                        getContext(), R.anim.slide_in_left);

                                listenButton.startAnimation(animation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {


                                Animation animation = AnimationUtils.loadAnimation(
                                        getContext(), R.anim.push_down_out);

                                ttsControlView.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);


                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The author is filled in and then hidden below, so it is never visible on the
                // page.
                authorText.setText(articles.get(position).getAuthor());
                titleText.setText(articles.get(position).getTitle());
                titleText.setLineSpacing(0.1f, 1);

                // A typeface is created from assets on every page build; the file names must exist
                // in the app's assets or the call throws and the rest of the page is skipped.
                dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
                authorText.setVisibility(View.GONE);

                LinearLayout paraLayout = layout.findViewById(R.id.recyclerView);
                // One paragraph view per description entry. The images list starts at the second
                // "img" entry, so paragraph i gets img[i+1]: with 3 "img" entries, paragraphs 0
                // and 1 get pictures and later ones keep the layout's default.
                for (int i = 0; i < articles.get(position).getDescription().size(); i++) {
                    LinearLayout paragraphLayout = (LinearLayout) View.inflate(getContext(), R.layout.para_article_layout, null);
                    try {
                        ((TextView) paragraphLayout.findViewById(R.id.main_title1)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                        if (i != 0) {
                            ((TextView) paragraphLayout.findViewById(R.id.main_title1)).setText(articles.get(position).getDescription().get(i));
                        } else {
                            // Enlarge the first letter of the opening paragraph
                            String firstLetter = articles.get(position).getDescription().get(i).substring(0, 1);
                            // The first character is upper-cased and given a 2.5 times size span
                            // over index 0 to 1. An empty first paragraph makes substring throw;
                            // that is caught, so the paragraph view is still added but its text is
                            // left unset.
                            String spannedText = firstLetter.toUpperCase() + articles.get(position).getDescription().get(i).substring(1);
                            SpannableString spanString = new SpannableString(spannedText);
                            spanString.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ((TextView) paragraphLayout.findViewById(R.id.main_title1)).setText(spanString, TextView.BufferType.SPANNABLE);
                        }
                        Log.d("articledata", articles.get(position).getDescription().get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (articles.get(position).getImages().size() > i) {
                            Glide.with(context).load(articles.get(position).getImages().get(i)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into((ImageView) paragraphLayout.findViewById(R.id.main_image1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    paraLayout.addView(paragraphLayout);
                }

                // Both are looked up in this page's layout; bottomNav is only used as the
                // snackbar's anchor.
                final ScrollView scrollView = layout.findViewById(R.id.mainscroll);
                final BottomNavigationView bottomNav = layout.findViewById(R.id.BottomNavigation);


                try {


                    final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            try {

                                if (scrollView != null) {
                                    // The end counts as reached when the content's bottom is no
                                    // lower than the visible bottom. Example: content 2000 px
                                    // tall, view 800 px, scrollY 1200 gives 2000 <= 2000, so the
                                    // hint shows.
                                    if ((scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) && !ArticleSlidingFragment.this.scrollHintShown) {

                                        Snackbar.make(bottomNav, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                        ArticleSlidingFragment.this.scrollHintShown = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The listener is registered on the tree observer, so it fires for every
                    // scroll in the window and not just this ScrollView; the bottom check above is
                    // what ties it to this page.
                    scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                    // The listener sits on the window's observer; a page leaving the pager takes it off.
                    scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The pager later passes this same object to isViewFromObject and destroyItem.
            return layout;
        }
    }

    /**
     * QUEUE_FLUSH replaces whatever is playing, and every utterance uses the same id, so the
     * progress listener cannot tell paragraphs apart; ttsSentenceIndex is the only record of the
     * position. A null or empty paragraph is not spoken, so no onDone follows and the chained
     * reading stops there.
     */
    private void speak(String toSpeak) {
        try {
            Log.e("tts callback text", toSpeak);
            if (tts != null && toSpeak != null && !toSpeak.isEmpty()) {
                tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static, so it is shared by all instances; it is set true each time the view is created.
     */
    public static boolean sActive = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Makes the fragment receive onOptionsItemSelected calls.
            this.setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sActive = true;
        // All setup below happens only on the first call; later calls just return the kept root
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);


            try {


                // The cast throws if the host is another activity; the catch then falls back to a
                // fresh helper.
                if (((SecondMainActivity) getActivity()).apiHelper != null) {

                    urlHelper = ((SecondMainActivity) getActivity()).apiHelper;
                } else {
                    urlHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                urlHelper = new ApiHelper(getActivity(), null, null);
            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // An empty click listener makes the progress view take taps, so the pager
                // underneath cannot be used while it is shown.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The engine is created here and initialises asynchronously; tts is assigned
                // before onInit runs, which onInit relies on when it sets the language.
                initTextToSpeech();
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                Bundle params = new Bundle();

                // The language code is read from the app's own preferences under "languageset",
                // defaulting to "en".
                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded",params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                articleId = getArguments().getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Must exist before the adapter is set on the pager, since getCount dereferences
                // it.
                articles = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiHelper.logEvent("Articles page","Loaded",ApiHelper.category,true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                hasScrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager = rootView.findViewById(R.id.viewpager);

            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Attached with an empty list, so the pager shows no pages until the loader notifies
            // the adapter.
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                    try {
                        ttsSentenceIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (tts != null && tts.isSpeaking()) {
                            tts.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(final int position) {

                    try {
                        // Keeps onDone reading from the page that is now selected.
                        articlePosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // On the last page the position + 1 lookup is out of range. The exception is
                        // caught here, after the link for the current page has been requested.
                        try {
                            if (articles.get(position).getShortLink() == null || articles.get(position).getShortLink().isEmpty()) {
                                createShortLink(position, getActivity());
                            }
                            if (articles.get(position + 1).getShortLink() == null || articles.get(position + 1).getShortLink().isEmpty()) {
                                createShortLink(position + 1, getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Position 2 or more means the reader has swiped past at least two
                        // articles; the flag is persisted so later sessions skip the tutorial
                        // overlay.
                        if (position > 1) {
                            hasScrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle params = new Bundle();

                                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext",params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Any page after the first means the reader has already found out how to
                        // swipe.
                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // When the check fails no request is made, and the progress view stays as it was
            // shown.
            if (ApiHelper.checkConnection(getContext(), true)) {
                loadArticles();
            }
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This one menu id is consumed here with no action; all others go to the default handling.
        if (item.getItemId() == R.id.twitter) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created in initTextToSpeech, stopped in onPause and shut down in onDestroy; every page's
     * controls check it for null first.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak, one past the paragraph that is playing; shared by
     * every page and reset to 0 by any drag and at the end of an article.
     */
    int ttsSentenceIndex = 0;
    /**
     * Page whose paragraphs onDone reads; set by page selection and by a Listen click.
     */
    int articlePosition = 0;

    @Override
    public void onDestroy() {
        // shutdown releases the engine; stop runs first so no utterance is still playing when it
        // goes.
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Builds a dynamic link for the article and stores its shortened form
    void createShortLink(final int position, Activity activity) {

        // A long link is built with the article's id as its deep link and then used as the link
        // for a short-link request. The request is asynchronous, so the article's short link stays
        // empty until it completes, and position must still be valid in the list.
        Uri deeplink = Uri.parse("https://content.example/article/" + articles.get(position).getId());
        Uri dynamicLinkUri = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(deeplink)
                .setDynamicLinkDomain("YOUR_APP_ID.app.goo.gl")  // Set custom domain
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(13)  // Set minimum app version
                        .build())
                .buildDynamicLink().getUri();
        // Registering the listener with the activity scopes the callback to that activity's
        // lifecycle.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(dynamicLinkUri)
                .setDynamicLinkDomain("YOUR_APP_ID.app.goo.gl")
                .buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                try {
                    if (task.isSuccessful()) {
                        Uri sl = task.getResult().getShortLink();
                        // The result is stored on the article at the captured position; since the
                        // list is reversed before any request is made and never reordered after,
                        // it is still the same article.
                        articles.get(position).setShortLink("" + sl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadArticles() {

        try {
            // Without an id, the feed URL gets the helper's query parameters; with one, it gets
            // the URL-encoded id and the helper's app parameters. Certain host package names add a
            // fixed appname parameter.
            String articlesUrl = "";
            if (articleId == null || articleId.isEmpty()) {
                try {
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + urlHelper.getQueryParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + urlHelper.getQueryParams(getActivity());
                    }
                } catch (Exception e) {
                    articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + urlHelper.getQueryParams(getActivity());
                    e.printStackTrace();
                }
            } else {
                try {
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + urlHelper.getAppParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + urlHelper.getAppParams(getActivity());
                    }
                } catch (Exception e) {
                    articlesUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + urlHelper.getAppParams(getActivity());
                    e.printStackTrace();
                }
            }

            // For two host package names, some stored language codes add a matching appname
            // parameter; any other code adds nothing.
            if(getActivity().getPackageName().equals("com.ixnonor.ketorecipes")){
                if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("ar")) {
                    articlesUrl += "&appname=com.ixnonor.ketorecipes_ar";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("ru")) {
                    articlesUrl += "&appname=com.ixnonor.ketorecipes_ru";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("fr")) {
                    articlesUrl += "&appname=com.ixnonor.ketorecipes_fr";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("es")) {
                    articlesUrl += "&appname=com.ixnonor.ketorecipes_es";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("pl")) {
                    articlesUrl += "&appname=com.ixnonor.ketorecipes_pl";
                }
            }else if(this.getContext().getPackageName().equals("learn.all.anime.drawing")){
                if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("ar")) {
                    articlesUrl += "&appname=learn.all.anime.drawing_ar";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("fr")) {
                    articlesUrl += "&appname=learn.all.anime.drawing_fr";
                }
                else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en").equals("th")) {
                    articlesUrl += "&appname=learn.all.anime.drawing_th";
                }
            }

            // The request runs asynchronously; the list is only changed inside onSuccess, never
            // before it returns.
            urlHelper.getHttpClient().get(getActivity(), articlesUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    try {
                        // The body is read as a JSON array of article objects, with keys read
                        // exactly as the feed names them. A missing key in one of the first five
                        // reads throws and stops the loop at that article.
                        String json = new String(bytes);
                        JSONArray jsonArray = new JSONArray(json);
                        for (int position = 0; position < jsonArray.length(); position++) {
                            Article a = new Article();
                            a.setTitle(jsonArray.getJSONObject(position).getString("Title"));
                            a.setAuthor(jsonArray.getJSONObject(position).getString("Author"));
                            a.setId(jsonArray.getJSONObject(position).getString("id"));
                            a.setImage(jsonArray.getJSONObject(position).getJSONArray("img").getString(0));
                            a.setHashtags(jsonArray.getJSONObject(position).getJSONArray("hastags").toString());

                            // Stays null when the key is missing or unreadable; the article is
                            // then added without paragraphs.
                            ArrayList<String> desc = null;
                            try {
                                JSONArray jArray = jsonArray.getJSONObject(position).getJSONArray("decsription");
                                desc = new ArrayList<>();
                                for (int i1 = 0; i1 < jArray.length(); i1++)
                                    desc.add(jArray.getString(i1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The first image is the main image; the rest belong to the paragraphs
                            ArrayList<String> images = null;
                            try {
                                JSONArray jArray = jsonArray.getJSONObject(position).getJSONArray("img");
                                images = new ArrayList<>();
                                // Starts at 1 because entry 0 is already saved as the cover image.
                                for (int i1 = 1; i1 < jArray.length(); i1++)
                                    images.add(jArray.getString(i1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a.setDescription(desc);
                            a.setImages(images);
                            articles.add(a);
                        }

                        // Reversed so the last entry of the feed becomes page 0.
                        Collections.reverse(articles);
                        // The pager is told at once: a layout pass before PostLoadTask would find the
                        // count changed without notice and throw.
                        pagerAdapter.notifyDataSetChanged();
                        // The background step does nothing, so onPostExecute runs on the main
                        // thread almost at once, after the current callback finishes.
                        new PostLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The loading overlay is lifted and the failure is told.
                    try {
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does its work on the main thread after loading: it lifts the progress view, notifies the
     * pager again and schedules the swipe hint.
     */
    public class PostLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                pagerAdapter.notifyDataSetChanged();

                // 1500 ms total with 1000 ms ticks, so onFinish runs about 1.5 s after the pages
                // appear.
                new CountDownTimer(1500, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // not used
                    }

                    public void onFinish() {
                        try {
                            Random randomer = new Random();
                            if (!hasScrolled) {
                                // The swipe tutorial shows only where there is a next article.
                                tutorialOverlay.setVisibility(articles.size() > 1 ? View.VISIBLE : View.GONE);
                            } else if (randomer.nextInt(5) == 1) {
                                Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
                try {
                    // The pager reports no selection for the page it opens on, so page 0's short
                    // link is requested here rather than in onPageSelected.
                    createShortLink(0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the engine and sets its language in onInit: "en" maps to the device's default
     * locale, and any other stored code becomes a Locale of that code in lower case. Only a status
     * message is logged, so tts stays non-null even when initialisation or the language fails.
     */
    public void initTextToSpeech() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    String statusMessage;
                    try {

                        if (status == TextToSpeech.SUCCESS) {
                            try {
                                // Any value besides the two missing or unsupported codes counts as
                                // success.
                                int result = -1;
                                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                    result = tts.setLanguage(Locale.getDefault());
                                } else {
                                    result = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                                }
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    statusMessage = "This Language is not supported";
                                } else {
                                    statusMessage = "Initilization Success!";

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                statusMessage = "Initilization Success!";
                            }

                        } else {
                            statusMessage = "Initilization Failed!";

                        }

                        try {
                            Log.e("TTS", statusMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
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
