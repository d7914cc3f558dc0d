/*
 * Changes only the plan row layout. The row mapping, course picker, ad handling and plan opening
 * all come from LinearDietAdapter, which calls planLayout when it creates a plan holder.
 */
package diet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import java.util.ArrayList;

import id.ApiHelper;
import love.learn.sex.app.R;

/**
 * The course list on tablets: the same rows as LinearDietAdapter, with plans as grid cards.
 */
public class GridDietAdapter extends LinearDietAdapter {

    public GridDietAdapter(Context context, Activity activity, ArrayList<DietItem> dietItems, InterstitialAd interstitialAd,
                           ApiHelper apiHelper, ArrayList<String> courseNames, ArrayList<String> packageNames,
                           DietListFragment dietListFragment, ArrayList<String> eventNames, ArrayList<Integer> positions) {
        // All arguments go unchanged to the phone adapter, which holds the shared state.
        super(context, activity, dietItems, interstitialAd, apiHelper, courseNames, packageNames, dietListFragment, eventNames, positions);
    }

    @Override
    int planLayout() {
        return R.layout.diet_item_grid;
    }
}
