/*
 * Walks every string preference whose key starts with "dietListJson", parses each as an object
 * holding home.plans, and turns each plan whose name was not seen before into a DietItem. Four
 * parallel lists grow together, so index k of the names, event names and positions lists belongs
 * to the kth card. When a key's JSON fails, the plans added before the failure stay and the loop
 * moves on to the next key. The cards go to a two-column GridDietAdapter, and an empty-state text
 * shows only when no plan was added.
 */
package dietexplore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import diet.DietItem;
import diet.GridDietAdapter;
import love.learn.sex.app.R;

/**
 * Explores every plan of the cached course lists at once ("dietListJson" and each
 * "dietListJson_<course>"), in a grid whose cards open the plan like the course list does.
 */
public class DietExploreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_explore, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        ArrayList<DietItem> dietItems = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> eventNames = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The prefix also matches the plain "dietListJson" key, and values that are not
            // strings under a matching key are skipped rather than cast.
            if (!entry.getKey().startsWith("dietListJson") || !(entry.getValue() instanceof String)) {
                continue;
            }
            try {
                JSONArray plans = new JSONObject((String) entry.getValue()).getJSONObject("home").getJSONArray("plans");
                for (int i = 0; i < plans.length(); i++) {
                    JSONObject plan = plans.getJSONObject(i);
                    // A plan cached under more than one course key is shown once.
                    if (names.contains(plan.optString("name"))) {
                        continue;
                    }
                    ArrayList<String> goals = new ArrayList<>();
                    JSONArray goalsArray = plan.optJSONArray("goals");
                    // A plan without a "goals" array gets an empty list, not null.
                    for (int j = 0; goalsArray != null && j < goalsArray.length(); j++) {
                        goals.add(goalsArray.getString(j));
                    }
                    names.add(plan.optString("name"));
                    eventNames.add("newDietData");
                    // Read before the add, the size is the index the new item takes: 0 for the
                    // first card, 1 for the second.
                    positions.add(dietItems.size());
                    dietItems.add(new DietItem(plan.optString("name"), plan.optString("package_name"), plan.optString("coverImage"),
                            plan.optString("description"), "", plan.optString("description"), plan.optString("quote"), goals, plan.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("dietexplore", "plans: " + dietItems.size());
        TextView emptyText = view.findViewById(R.id.dietExploreEmpty);
        emptyText.setVisibility(dietItems.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.dietExploreRv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new GridDietAdapter(getActivity(), getActivity(), dietItems, null, null, null, null, null, eventNames, positions));
    }
}
