/*
 * Drives the course list from parallel lists. eventNames gives each row's type, positions maps a
 * row to its plan in dietItems, and courseNames with packageNames feed the picker. A plan tap goes
 * through openPlan, which may show the held interstitial before showPlan builds the plan screen.
 * Picking a course writes the chosen course to preferences and restarts MainActivity.
 */
package diet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.keto.you.PackListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import id.ApiHelper;
import love.learn.sex.app.R;
import model.ExercisePack;

/**
 * The course list on phones. Row k is eventNames[k]: "coursesSelect" is the course picker, and
 * "newDietData" is the plan dietItems[positions[k]]. A plan tap shows the interstitial first when
 * one is held, then opens the plan in PackListActivity.
 */
public class LinearDietAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, loading images and strings; activity is used for dialogs and starting
     * screens.
     */
    Context context;
    Activity activity;
    ArrayList<DietItem> dietItems;
    /**
     * Null means no ad is ready, and taps open plans directly. openPlan clears it after one
     * showing.
     */
    InterstitialAd interstitialAd;
    ApiHelper apiHelper;
    ArrayList<String> courseNames;
    ArrayList<String> packageNames;
    DietListFragment dietListFragment;
    /**
     * eventNames sets the row count. positions is read at the same adapter index, so it must be at
     * least as long as eventNames.
     */
    ArrayList<String> eventNames;
    ArrayList<Integer> positions;
    SharedPreferences prefs;

    public LinearDietAdapter(Context context, Activity activity, ArrayList<DietItem> dietItems, InterstitialAd interstitialAd,
                             ApiHelper apiHelper, ArrayList<String> courseNames, ArrayList<String> packageNames,
                             DietListFragment dietListFragment, ArrayList<String> eventNames, ArrayList<Integer> positions) {
        this.context = context;
        this.activity = activity;
        this.dietItems = dietItems;
        this.interstitialAd = interstitialAd;
        this.apiHelper = apiHelper;
        this.courseNames = courseNames;
        this.packageNames = packageNames;
        this.dietListFragment = dietListFragment;
        this.eventNames = eventNames;
        this.positions = positions;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Lets the holder of the adapter supply a newly loaded ad; passing null makes taps skip ads.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /** The layout of a plan row; the grid uses its own. */
    int planLayout() {
        return R.layout.diet_item_linear;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than "coursesSelect" becomes a plan row, not only "newDietData".
        return eventNames.get(position).equals("coursesSelect") ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return eventNames.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the course row; every other type gets the plan layout chosen by planLayout, so
        // subclasses change only plan cards.
        if (viewType == 0) {
            return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.diet_course_select, parent, false));
        }
        return new PlanHolder(LayoutInflater.from(context).inflate(planLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseHolder) {
            CourseHolder courseHolder = (CourseHolder) holder;
            // Without a course list from the server there is nothing to pick.
            if (courseNames == null || packageNames == null) {
                // Hidden rows still count in getItemCount; the row reappears on a later bind once
                // both lists are present.
                courseHolder.itemView.setVisibility(View.GONE);
                return;
            }
            courseHolder.itemView.setVisibility(View.VISIBLE);
            // Shows the last picked course name, or the "choose" prompt when none is stored.
            courseHolder.courseName.setText(prefs.getString("currentCourseName", context.getString(R.string.course_choose)));
            courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCourses();
                }
            });
            return;
        }
        PlanHolder planHolder = (PlanHolder) holder;
        try {
            // Example: eventNames [coursesSelect, newDietData, newDietData] with positions [x, 0,
            // 1] shows dietItems 0 at row 1 and dietItems 1 at row 2. The course row's entry x is
            // never read.
            DietItem item = dietItems.get(positions.get(position));
            planHolder.name.setText(item.getName());
            planHolder.label.setText(item.getLabelText());
            planHolder.description.setText(item.getDescription());
            StringBuilder goals = new StringBuilder();
            for (String goal : item.getGoals()) {
                // Goals ["Lose weight", "Sleep"] give "• Lose weight\n• Sleep"; an empty list
                // gives empty text.
                goals.append(goals.length() == 0 ? "" : "\n").append("\u2022 ").append(goal);
            }
            planHolder.goals.setText(goals.toString());
            Glide.with(context).load(item.getCoverImage()).placeholder(R.drawable.tile_default_diet).into(planHolder.cover);
            planHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlan(item);
                }
            });
        } catch (Exception e) {
            // Any failure, such as a bad index, is logged. The steps after the failing one are
            // skipped, so the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /** The course picker: the chosen course is stored under the keys SplashScreen clears, then the courses tab reopens. */
    void showCourses() {
        try {
            // The checked entry is the stored position, and -1, the default, checks none.
            new AlertDialog.Builder(activity)
                    .setTitle(context.getString(R.string.course_choose))
                    .setSingleChoiceItems(courseNames.toArray(new String[0]), prefs.getInt("currentCourseIdPos", -1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // which indexes both lists, so courseNames and packageNames must
                                // list the courses in the same order.
                                prefs.edit()
                                        .putString("currentCourseId", packageNames.get(which))
                                        .putInt("currentCourseIdPos", which)
                                        .putString("currentCourseName", courseNames.get(which))
                                        .apply();
                                Log.d("dietadapter", "course picked: " + packageNames.get(which));
                                // MainActivity opens anew on the courses tab; its new list fragment
                                // loads the picked course's cache or fetches it.
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("fromCourseSelect", true);
                                // CLEAR_TOP removes the screens above an existing MainActivity
                                // before it receives this intent.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens at most one interstitial per held ad; without one, the plan opens at once.
     */
    void openPlan(DietItem item) {
        if (interstitialAd == null) {
            showPlan(item);
            return;
        }
        try {
            // The callback is set before show so that both dismissal and a failed show lead to the
            // plan; otherwise the tap would end on the ad.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    showPlan(item);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    showPlan(item);
                }
            });
            interstitialAd.show(activity);
            // The ad is shown once; the fragment loads the next one.
            interstitialAd = null;
            // The fragment's flag is reset before it loads a new ad.
            if (dietListFragment != null) {
                dietListFragment.adLoaded = false;
                dietListFragment.loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If setting up or showing the ad throws, the plan still opens.
            showPlan(item);
        }
    }

    /** Opens the plan screen with an ExercisePack made from the plan's JSON. */
    void showPlan(DietItem item) {
        try {
            // A malformed rawJson throws, and the catch below leaves the user on the list with
            // nothing opened.
            JSONObject plan = new JSONObject(item.getRawJson());
            ArrayList<String> exercises = new ArrayList<>();
            JSONArray array = plan.optJSONArray("exercises");
            // A missing "exercises" array gives an empty list; each entry is read with getString.
            for (int i = 0; array != null && i < array.length(); i++) {
                exercises.add(array.getString(i));
            }
            // A missing "coverImage" yields null, not an empty string.
            ExercisePack pack = new ExercisePack(item.getName(), plan.optString("coverImage", null), exercises);
            // The plan name is stored before the plan screen starts.
            prefs.edit().putString("currentPlanName", item.getName()).apply();
            Intent intent = new Intent(activity, PackListActivity.class);
            intent.putExtra("pack_extra", pack);
            // The premium flag travels as a string, "false" when the plan's JSON has none.
            intent.putExtra("itemPremium", plan.optString("premium", "false"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the course row's name text, bound only for type 0 rows.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        TextView courseName;

        CourseHolder(View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.courseName);
        }
    }

    /**
     * Holds the views of a plan card; both layouts must contain these ids.
     */
    static class PlanHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, label, description, goals;

        PlanHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.dietCover);
            name = itemView.findViewById(R.id.dietName);
            label = itemView.findViewById(R.id.dietLabel);
            description = itemView.findViewById(R.id.dietDescription);
            goals = itemView.findViewById(R.id.dietGoals);
        }
    }
}
