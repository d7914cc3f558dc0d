/*
 * Plays one video in a WebView from the embed address plus its code, shows its title and channel,
 * and toggles it in ApiHelper's favorites. onViewCreated builds a FavoriteItem from the arguments,
 * loads the embed page and updates the daily streak in shared preferences. It then wires the
 * button, whose label showFavorite keeps in step with the favorites store. The WebView is paused
 * and resumed along with the fragment.
 */
package com.ixnonor.crafts.fragment.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import id.ApiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import love.learn.sex.app.R;

/**
 * Plays the video of argument `code` from its embed page, under its `title` and `channel`. The
 * button adds the video to the favorites or removes it. A short (argument `category` set) is kept
 * as `code_shortsVideo_category`, which FavoriteAdapter opens again as a short. Playing keeps the
 * daily video streak.
 */
public class VideoPlayerFragment extends Fragment {

    public static final String EMBED_URL = "https://www.youtube.com/embed/";

    ApiHelper apiHelper;
    WebView webView;
    Button favoriteButton;
    /**
     * Its code is the favorites key, so a short and the same video played normally are separate
     * entries.
     */
    FavoriteItem item = new FavoriteItem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            apiHelper = ((SecondMainActivity) getActivity()).apiHelper;
            if (apiHelper == null) apiHelper = new ApiHelper(getActivity(), null, null);
        } catch (Exception e) {
            apiHelper = new ApiHelper(getActivity(), null, null);
        }
        String code = getArguments().getString("code", "");
        String category = getArguments().getString("category");
        try {
            // The first code sets the thumbnail; a short keeps it under its longer code.
            item.setCode(code);
            // Code "abc" with category "fun" is stored as "abc_shortsVideo_fun", while the player
            // below still loads the plain "abc".
            if (category != null && !category.isEmpty()) item.setCode(code + "_shortsVideo_" + category);
            item.setTitle(getArguments().getString("title", ""));
            item.setChannel(getArguments().getString("channel", ""));
            ((TextView) view.findViewById(R.id.playerTitle)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.playerChannel)).setText(item.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webView = view.findViewById(R.id.playerWebView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            Log.d("videoplayer", "playing " + code);
            // Uses the raw code, not the item's longer key.
            webView.loadUrl(EMBED_URL + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every view creation; keepStreak itself ignores repeats within the same day.
        keepStreak();
        try {
            favoriteButton = view.findViewById(R.id.playerFavoriteButton);
            showFavorite();
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Adds or removes by the same key that showFavorite checks, so the label
                        // flips after each tap.
                        if (apiHelper.favorites.isFavorite(item.getCode())) {
                            apiHelper.favorites.removeFavorite(item.getCode());
                        } else {
                            apiHelper.favorites.addFavorite(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showFavorite();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video streak: the first video of a day adds one to "VideoStreakCount" when the last day
     * with a video ("VideoStreakDay") was yesterday, else starts again at 1; "streakIncreased"
     * tells MainActivity to show the milestone popup. Later videos of the same day change nothing.
     */
    void keepStreak() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            // Locale.US keeps the stored day string in ASCII digits whatever the device language,
            // so strings saved on different days compare as equal text.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar yesterday = Calendar.getInstance();
            // Calendar handles month and year rollover, so the day before the first of a month is
            // the last day of the previous month.
            yesterday.add(Calendar.DATE, -1);
            String today = dayFormat.format(new Date()), last = prefs.getString("VideoStreakDay", "");
            if (today.equals(last)) return;
            int before = prefs.getInt("VideoStreakCount", 0);
            // Before 4 with last day yesterday gives 5. A missed day gives 1. The first video ever
            // finds "" as the last day and starts at 1.
            int count = last.equals(dayFormat.format(yesterday.getTime())) ? before + 1 : 1;
            SharedPreferences.Editor editor = prefs.edit().putString("VideoStreakDay", today).putInt("VideoStreakCount", count);
            // Only a rise sets the flag: a first streak going from 0 to 1 sets it, while a broken
            // streak of 4 reset to 1 does not. Nothing here clears it.
            if (count > before) editor.putBoolean("streakIncreased", true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showFavorite() {
        try {
            boolean saved = apiHelper.favorites.isFavorite(item.getCode());
            // The label shows the action a tap would take: remove when saved, add otherwise.
            favoriteButton.setText(saved ? R.string.video_remove_favorite : R.string.video_add_favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Forwards the pause so the WebView stops the processing it can pause while the
            // fragment is not in front. onResume below restarts it.
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
