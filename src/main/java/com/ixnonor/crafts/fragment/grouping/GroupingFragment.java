/*
 * Shows app groups, parsed from a JSON feed, in a vertical list and serves a locally cached copy
 * first. onViewCreated resolves the ApiHelper, opens the app's private SharedPreferences and
 * builds the GroupingAdapter with the screen size and the shared titles and positions lists. It
 * then parses any JSON cached under "groupingDatas" before requesting the feed. fetchGroupings
 * stores each successful response under that key, so a newer feed only appears the next time the
 * view is created. parseGroupings turns the response into GroupingInfo objects and hands them to
 * the adapter.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiHelper;

import java.util.ArrayList;

import love.learn.sex.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import appgroups.AppInfo;
import appgroups.GroupingAdapter;
import appgroups.GroupingInfo;

public class GroupingFragment extends Fragment {

    /** The groupings request, which MainActivity also makes at start. */
    public static final String GROUPINGS_URL = "https://groupings.example/apps-grouping-console/get-apps-api.php";

    /**
     * Parallel lists shared by reference with the adapter and recreated in onViewCreated.
     * parseGroupings appends one entry to each per group, so 3 groups give three "groupings"
     * titles and positions 0, 1, 2.
     */
    ArrayList<String> titles;
    ArrayList<Integer>positions;
    RecyclerView recyclerView;
    GroupingAdapter groupingAdapter;
    ApiHelper apiHelper;
    /**
     * Null until onViewCreated assigns it, so the fetch callback depends on that method running
     * first.
     */
    SharedPreferences prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_grouping,container,false);
    }

    /**
     * Expects an object with "home" whose "groups" is an array. An empty string or a missing
     * "home" or "groups" leaves the adapter untouched. A group field that is absent becomes "",
     * and a group with no "apps" key keeps a null app list, while an empty "apps" array gives an
     * empty list. Any exception, such as malformed JSON, is swallowed without updating the
     * adapter, though entries already added to titles and positions stay.
     */
    public void parseGroupings(String groupingJsonResponse){
        try{
            if(!groupingJsonResponse.equals("")){
                JSONObject jsonObject = new JSONObject(groupingJsonResponse);
                if(jsonObject.has("home")){
                    JSONObject homeObject = jsonObject.getJSONObject("home");
                    if(homeObject.has("groups")){
                        JSONArray groupsArray = homeObject.getJSONArray("groups");
                        ArrayList<GroupingInfo> groupingArrayList = new ArrayList<>();
                        ArrayList<AppInfo> appInfos = null;
                        for (int i = 0; i < groupsArray.length(); i++) {
                            // These are appended before the group's fields are read, so an error
                            // later in this group still leaves its entries behind.
                            titles.add("groupings");
                            positions.add(i);
                            appInfos = null;
                            String id = groupsArray.getJSONObject(i).has("id") ? groupsArray.getJSONObject(i).getString("id") : "";
                            String name = groupsArray.getJSONObject(i).has("name") ? groupsArray.getJSONObject(i).getString("name") : "";
                            String shortDescription = groupsArray.getJSONObject(i).has("shortDescription") ? groupsArray.getJSONObject(i).getString("shortDescription") : "";
                            String imageUrl = groupsArray.getJSONObject(i).has("imageUrl") ? groupsArray.getJSONObject(i).getString("imageUrl") : "";
                            if(groupsArray.getJSONObject(i).has("apps")){
                                appInfos = new ArrayList<>();
                                JSONArray appsArray = groupsArray.getJSONObject(i).getJSONArray("apps");
                                for (int j = 0; j < appsArray.length(); j++) {
                                    String appId = appsArray.getJSONObject(j).has("id") ? appsArray.getJSONObject(j).getString("id") : "";
                                    String appName = appsArray.getJSONObject(j).has("name") ? appsArray.getJSONObject(j).getString("name") : "";
                                    String packageName = appsArray.getJSONObject(j).has("packageName") ? appsArray.getJSONObject(j).getString("packageName") : "";
                                    String frontImageUrl = appsArray.getJSONObject(j).has("frontImageUrl") ? appsArray.getJSONObject(j).getString("frontImageUrl") : "";
                                    String backImageUrl = appsArray.getJSONObject(j).has("backImageUrl") ? appsArray.getJSONObject(j).getString("backImageUrl") : "";
                                    String color = appsArray.getJSONObject(j).has("color") ? appsArray.getJSONObject(j).getString("color") : "";
                                    // Adding at index j to a list of size j appends, so apps keep
                                    // their JSON order.
                                    appInfos.add(j,new AppInfo(appId,appName,packageName,frontImageUrl,backImageUrl,color));
                                }

                            }

                            groupingArrayList.add(i,new GroupingInfo(id, name, shortDescription, imageUrl, appInfos));

                        }
                        // The adapter is updated once, after every group has parsed.
                        groupingAdapter.updateGroupings(groupingArrayList,titles, positions);

                    }

                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Sends an asynchronous GET to GROUPINGS_URL with apiHelper's query string appended. Failures
     * are ignored, so any cached list stays on screen. On a first launch the empty cache shows
     * nothing until the response arrives and is parsed; on later launches the cached copy shows at
     * once and the new response is only stored.
     */
    public void fetchGroupings(){
        try{


            String url = GROUPINGS_URL + apiHelper.getQueryParams(getActivity());
            apiHelper.getHttpClient()
                    .get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try{
                                // Decodes the body with the platform default charset.
                                String groupingJsonResponse = new String(response);
                                // parse only when nothing was cached yet; the cache is refreshed every time
                                if(prefs.getString("groupingDatas","").equals("")){
                                    parseGroupings(groupingJsonResponse);
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("groupingDatas", groupingJsonResponse);
                                editor.apply();
                            }catch(Exception e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            apiHelper = ((MainActivity) getActivity()).appState;
            if(apiHelper==null){
                apiHelper = new ApiHelper(getActivity(),null,null);
            }
        }catch(Exception e){
            apiHelper = new ApiHelper(getActivity(),null,null);
        }
        // The preferences file is named after the package and is private to the app.
        prefs = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);
        // The screen's pixel width and height go to the adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        titles = new ArrayList<>();
        positions = new ArrayList<>();
        try{
            recyclerView = view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            groupingAdapter = new GroupingAdapter(getActivity(),getActivity(), apiHelper,titles,positions,width,height);
            recyclerView.setAdapter(groupingAdapter);


        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // Parsing the cached JSON first fills the list without waiting for the network.
            if(!prefs.getString("groupingDatas","").equals("")){
                parseGroupings(prefs.getString("groupingDatas",""));

            }
            // The fetch always runs, so the stored copy is refreshed on every view creation.
            fetchGroupings();
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
