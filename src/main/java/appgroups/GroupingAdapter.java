/*
 * Binds one section per entry in titles and finds that section's GroupingInfo through the
 * positions list. So titles and positions must have the same length, and each position must be a
 * valid index into groupings. groupings starts empty, so updateGroupings must run before any title
 * can be bound; it swaps all three lists and redraws. Each bind rebuilds the section's row of app
 * tiles from scratch. Images are sized from the width and height given at construction, and a tap
 * on a tile logs an event and then opens OtherAppsActivity.
 */
package appgroups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import id.ApiHelper;
import love.learn.sex.app.R;

/**
 * The groupings tab: one section per group (image, name, description) with a row of its apps.
 * A tap on an app opens OtherAppsActivity with that app's package as its appName.
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.GroupViewHolder> {

    Context context;
    Activity activity;
    ApiHelper apiHelper;
    /**
     * Starts empty and is filled only by updateGroupings.
     */
    ArrayList<GroupingInfo> groupings = new ArrayList<>();
    ArrayList<String> titles;
    /**
     * Maps each displayed position to an index in groupings: for example, positions [2, 0] shows
     * groupings[2] first, then groupings[0].
     */
    ArrayList<Integer> positions;
    /**
     * width and height are the sizes that app tiles (a third of width) and group images (a fifth
     * of height) are derived from.
     */
    int width;
    int height;

    public GroupingAdapter(Context context, Activity activity, ApiHelper apiHelper, ArrayList<String> titles, ArrayList<Integer> positions, int width, int height) {
        this.context = context;
        this.activity = activity;
        this.apiHelper = apiHelper;
        this.titles = titles;
        this.positions = positions;
        this.width = width;
        this.height = height;
    }

    public void updateGroupings(ArrayList<GroupingInfo> groupings, ArrayList<String> titles, ArrayList<Integer> positions) {
        this.groupings = groupings;
        this.titles = titles;
        this.positions = positions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles, not from groupings, and the text of the titles is not
        // shown on the row.
        return titles.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.grouping_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // This lookup is outside the try, so a bad index throws out of onBindViewHolder.
        GroupingInfo group = groupings.get(positions.get(position));
        try {
            holder.nameView.setText(group.getName());
            holder.descriptionView.setText(group.getShortDescription());
            // The group image gets a fifth of the height given: for example, 2000 px gives 400 px.
            holder.imageView.getLayoutParams().height = height / 5;
            Glide.with(context).load(group.getImageUrl()).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holders are recycled, so the previous section's tiles are cleared before this group's
        // tiles are added.
        holder.appsContainer.removeAllViews();
        // A group with no app list shows only its image, name and description.
        if (group.getApps() == null) {
            return;
        }
        for (final AppInfo app : group.getApps()) {
            try {
                View appView = LayoutInflater.from(context).inflate(R.layout.grouping_app_item, holder.appsContainer, false);
                // Each tile is a third of the width, so three fit across: for example, 1080 px
                // gives 360 px tiles.
                appView.getLayoutParams().width = width / 3;
                ((TextView) appView.findViewById(R.id.groupingAppName)).setText(app.getName());
                // A null or unparsable colour only leaves the card's default background, and the
                // rest of the tile still binds.
                try {
                    ((CardView) appView.findViewById(R.id.groupingAppCard)).setCardBackgroundColor(Color.parseColor(app.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Glide.with(context).load(app.getFrontImageUrl()).into((ImageView) appView.findViewById(R.id.groupingAppImage));
                appView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.d("groupingapp", "opens " + app.getPackageName());
                            // The package name and the stored country code are logged before the
                            // activity starts.
                            ApiHelper.logEvent("GroupingAppClicked", app.getPackageName(), ApiHelper.countryCode, false);
                            Intent intent = new Intent(activity, OtherAppsActivity.class);
                            // OtherAppsActivity gets the package name under the key "appName", not
                            // the app's display name.
                            intent.putExtra("appName", app.getPackageName());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.appsContainer.addView(appView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView descriptionView;
        LinearLayout appsContainer;

        public GroupViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.groupingImage);
            nameView = view.findViewById(R.id.groupingName);
            descriptionView = view.findViewById(R.id.groupingDescription);
            appsContainer = view.findViewById(R.id.groupingAppsContainer);
        }
    }
}
