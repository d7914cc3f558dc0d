/*
 * Finds the card, thumbnail and two text views once, when a favorite row is inflated.
 * FavoriteAdapter's binding can then set them directly without searching the row again.
 */
package app.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import love.learn.sex.app.R;

public class FavoriteViewHolder extends RecyclerView.ViewHolder {

    CardView cardView;
    ImageView thumbnailView;
    TextView titleView;
    TextView authorView;


    public FavoriteViewHolder(View view) {
        super(view);

        cardView = view.findViewById(R.id.favoriteCardView);
        thumbnailView = view.findViewById(R.id.favoriteImageView);
        titleView = view.findViewById(R.id.favoriteName);
        authorView = view.findViewById(R.id.authorName);


    }

}
