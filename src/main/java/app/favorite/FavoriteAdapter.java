/*
 * Shows a list of favorite items as clickable cards. onCreateViewHolder inflates one card layout
 * per row and wraps it in a FavoriteViewHolder. onBindViewHolder then fills the title, channel and
 * thumbnail from the item at that position, and attaches a click handler. A click starts
 * SecondMainActivity with extras chosen by parsing the item's code, so the code string's format
 * decides which player the activity is asked to open.
 */
package app.favorite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import java.util.ArrayList;

import love.learn.sex.app.R;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {

    Context context;
    /**
     * This is the caller's own list, stored by reference. getItemCount and every bind read it
     * directly.
     */
    ArrayList<FavoriteItem> items;
    int firstIndex = 0;


    String searchQuery = "";
    String filter = "";

    int sortOrder = 0;

    public FavoriteAdapter(Context context, ArrayList<FavoriteItem> articles) {
        this.context = context;
        this.items = articles;


        // Reading the size here means a null list throws at construction rather than later in
        // getItemCount.
        Log.d("thearticleadapter", "from constructor " + articles.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {

        // Each stage is in its own try block, so a failure filling the text still lets the
        // thumbnail and the click handler be set up.
        try {
            holder.titleView.setText(items.get(position).getTitle());
            holder.authorView.setText(items.get(position).getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            try {

                // Prefer the larger thumbnail and show the default one while it loads.
                if (items.get(position).getImageUrl().contains("hqdefault")) {
                    // For example, ".../hqdefault.jpg" loads ".../hq720.jpg" as the main request,
                    // and the unchanged URL loads as its thumbnail request. The placeholder
                    // drawable shows until one of them arrives. A URL without the marker loads as
                    // is, and a null URL throws and is caught below.
                    Glide.with(context).load(items.get(position).getImageUrl().replace("hqdefault", "hq720"))
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .thumbnail(Glide.with(context).load(items.get(position).getImageUrl()))
                            .into(holder.thumbnailView);
                } else {
                    Glide.with(context).load(items.get(position).getImageUrl())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .into(holder.thumbnailView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent mIntent = new Intent(context, SecondMainActivity.class);

                        // For a code "abc_shortsVideo_cat", the split gives code "abc" and
                        // category "cat", which opens the shorts favorite player. For
                        // "abc_shortsVideo_", split drops the trailing empty string, leaving only
                        // "abc", so the category is empty and the plain player flag is set
                        // instead.
                        if (items.get(position).getCode().contains("_shortsVideo")) {
                            String[] parts = items.get(position).getCode().split("_shortsVideo_");
                            String code = "";
                            String category = "";
                            if (parts.length > 0) {
                                code = parts[0];
                            }
                            if (parts.length > 1) {
                                category = parts[1];
                            }
                            if (category.isEmpty()) {
                                mIntent.putExtra("playerfragment", true);
                            } else {
                                mIntent.putExtra("playerShortsFavfragment", true);
                                mIntent.putExtra("category", category);
                            }
                            mIntent.putExtra("code", code);

                        } else {
                            // A code without the marker is passed whole.
                            mIntent.putExtra("playerfragment", true);
                            mIntent.putExtra("code", items.get(position).getCode());
                        }

                        // Title and channel are added on every branch, after the player flags and
                        // code.
                        mIntent.putExtra("title", items.get(position).getTitle());
                        mIntent.putExtra("channel", items.get(position).getChannel());

                        context.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.favorite_content_new, parent, false);

        Log.d("thearticleadapter", "from viewholder");

        return new FavoriteViewHolder(itemLayoutView);
    }

}
