/*
 * Shows the saved favorite images in a RecyclerView. Each item is a file path that Glide loads
 * into the holder's image view, centre-cropped, with the default diet tile shown until the load
 * completes. The adapter keeps the list it was given, and that list's size is the row count.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import love.learn.sex.app.R;

/**
 * Grid of the generated images saved as favorites; each item is the saved image's file path.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    private final ArrayList<String> images;
    private final Context context;

    public FavoriteAdapter(ArrayList<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.anime_favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Glide takes the path string as its model, so each row loads its image from a file,
            // not from a resource or URL.
            Glide.with(context).load(images.get(position)).placeholder(R.drawable.tile_default_diet).centerCrop().into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.favoriteAnimeImageView);
        }
    }
}
