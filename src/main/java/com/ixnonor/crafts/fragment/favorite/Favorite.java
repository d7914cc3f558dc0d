/*
 * Shows the user's stored favorites in a list, or an empty-state layout when there are none. When
 * its view is created it takes the host activity's ApiHelper, or builds its own if that fails,
 * reads every favorite from it and switches visibility between the RecyclerView and the empty
 * layout. A non-empty list goes to displayFavorites, which picks a layout manager and passes the
 * adapter to showAdapterOrRetry. The adapter is attached only once a connection is seen; otherwise
 * a retry/cancel dialog repeats that check.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorite.FavoriteAdapter;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import id.ApiHelper;

import java.util.ArrayList;

import love.learn.sex.app.R;

public class Favorite extends Fragment {
    private View rootView;
    /**
     * Package-private and set in onViewCreated; it is the source of the favorites list.
     */
    ApiHelper apiHelper;
    private RecyclerView recyclerView;
    private ConstraintLayout noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Returns true only when an active network exists and is connected, and no active network
     * counts as offline. If the lookup throws, for example because of a null context, the initial
     * true is returned, so an error is treated as online.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable=true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable=true;
            }else{
                isAvailable=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * When offline the RecyclerView keeps no adapter and nothing is listed until Retry in the
     * dialog succeeds.
     */
    public void showAdapterOrRetry(final Context context, final RecyclerView recyclerView,final FavoriteAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {

                recyclerView.setAdapter(adapter);

            } else {
                createNoConnectionDialog(context, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must pick Retry or Cancel. Retry checks again
     * and, if still offline, builds and shows a new dialog, so the loop lasts until a connection
     * appears or the user cancels. Cancel finishes the hosting activity.
     */
    private AlertDialog createNoConnectionDialog(final Context context,final RecyclerView recyclerView, final FavoriteAdapter adapter) {

        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            createNoConnectionDialog(context,recyclerView,adapter).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }



                                }
                            })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null if building threw; the caller's show() then throws into the caller's own catch.
        return dialog;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        recyclerView = view.findViewById(R.id.favoriteRecyclerView);
        try{
            // This cast throws when the host is FavoriteActivity, which extends AppCompatActivity
            // and not MainActivity, so that host always ends up with a fresh ApiHelper.
            apiHelper = ((MainActivity) getActivity()).appState;
            if(apiHelper==null){
                apiHelper = new ApiHelper(getActivity(),null,null);
            }
        }catch(Exception e){
            apiHelper = new ApiHelper(getActivity(),null,null);
        }

        try{
            // A null or empty result shows the empty-state layout. If this throws, the error is
            // only logged and both views keep their layout defaults.
            ArrayList<FavoriteItem> favoriteArrayList = apiHelper.favorites.getAllFavorites();

            if (favoriteArrayList!=null&&favoriteArrayList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                displayFavorites(favoriteArrayList);
            }else{
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){

            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }

    }

    public void displayFavorites(ArrayList<FavoriteItem> favoriteArrayList){

        // Caches up to 20 off-screen item views so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Two or more favorites use a two-column grid and a single favorite uses a full-width
        // list; for example, 5 favorites fill rows of 2, 2 and 1.
        if(favoriteArrayList.size()>1){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }else{
            recyclerView.setLayoutManager(layoutManager);
        }
        FavoriteAdapter favoriteAdapter = new FavoriteAdapter(getContext(),favoriteArrayList);
        showAdapterOrRetry(getContext(),recyclerView,favoriteAdapter);


    }

}
