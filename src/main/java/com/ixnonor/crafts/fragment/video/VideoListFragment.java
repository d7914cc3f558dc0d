/*
 * Loads a list of videos from the server and shows it in a RecyclerView through FavoriteAdapter,
 * which shares the `videos` list. onViewCreated borrows the host's ApiHelper, sets the title and
 * calls loadVideos. The asynchronous callback refills `videos` and calls showVideos, which
 * refreshes the adapter and toggles the empty message. In category mode every returned row is
 * kept. In search mode only rows whose title, channel or category contain the text are kept,
 * ignoring case.
 */
package com.ixnonor.crafts.fragment.video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorite.FavoriteAdapter;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.FavoriteItem;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import id.ApiHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import love.learn.sex.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The videos of one category (argument `code`), titled `name`. With `tag` set, `code` is a search
 * text: the list is every video whose title, channel or category holds it. A tap on a row opens
 * the player (FavoriteAdapter's rows).
 */
public class VideoListFragment extends Fragment {

    public static final String VIDEOS_URL = "https://content.example/videos/list.php";

    ApiHelper apiHelper;
    RecyclerView recyclerView;
    TextView emptyView;
    /**
     * The same list object is handed to FavoriteAdapter, so it must be cleared and refilled in
     * place, never replaced.
     */
    ArrayList<FavoriteItem> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.videoListRecyclerView);
        emptyView = view.findViewById(R.id.videoListEmpty);
        try {
            // The cast fails when the host is not SecondMainActivity. That case and a host with no
            // helper both fall back to a new ApiHelper.
            apiHelper = ((SecondMainActivity) getActivity()).apiHelper;
            if (apiHelper == null) apiHelper = new ApiHelper(getActivity(), null, null);
        } catch (Exception e) {
            apiHelper = new ApiHelper(getActivity(), null, null);
        }
        try {
            getActivity().setTitle(getArguments().getString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new FavoriteAdapter(getActivity(), videos));
            // Without an arguments bundle this throws and is caught, so no request is made.
            loadVideos(getArguments().getString("code"), getArguments().getBoolean("tag", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadVideos(final String code, final boolean search) {
        try {
            // A search asks for the whole list (no item has a `search` field) and keeps the matches.
            String url = VIDEOS_URL + (search ? "?search=" : "?category=") + URLEncoder.encode(code, "UTF-8")
                    + apiHelper.getAppParams(getActivity());
            Log.d("videolist", "url: " + url);
            apiHelper.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONArray jsonArray = new JSONArray(new String(responseBody));
                        // Lowercasing both sides with Locale.ROOT makes the match ignore case
                        // without locale-specific case rules.
                        String text = code.toLowerCase(Locale.ROOT);
                        // Cleared only after the body parsed as an array; on a failed request or
                        // an unparsable body, the earlier items stay.
                        videos.clear();
                        for (int position = 0; position < jsonArray.length(); position++) {
                            JSONObject json = jsonArray.getJSONObject(position);
                            FavoriteItem item = new FavoriteItem();
                            // getString throws for a row without "code", which ends the loop
                            // there. Rows added before it are kept and shown.
                            item.setCode(json.getString("code"));
                            item.setTitle(json.optString("title"));
                            item.setChannel(json.optString("channel"));
                            // When "image" is absent, the FavoriteItem keeps its default image
                            // URL.
                            item.setImageUrl(json.optString("image", item.getImageUrl()));
                            // Search "Cat" becomes "cat"; title "Big Cats", channel "Pets" and
                            // category "animals" give "big cats pets animals", which contains
                            // "cat", so the row is kept.
                            String found = (item.getTitle() + " " + item.getChannel() + " " + json.optString("category")).toLowerCase(Locale.ROOT);
                            if (!search || found.contains(text)) {
                                videos.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showVideos();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    Log.d("videolist", "failed: " + statusCode);
                    // Still refreshed, so the empty message appears when nothing was loaded.
                    showVideos();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showVideos() {
        try {
            recyclerView.getAdapter().notifyDataSetChanged();
            emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
