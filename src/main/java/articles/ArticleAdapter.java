/*
 * Binds each ArticleItem to a row and decides what a tap opens. Both click paths write to the
 * preferences named after the package. The unlocked path casts the given activity to MainActivity
 * and passes the article's int id as a string. If that activity is not a MainActivity, the cast
 * throws, the error is caught, and nothing opens, although the counter has already been increased.
 */
package articles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import love.learn.sex.app.R;

/**
 * The rows of the articles tab: image, title, author and a lock on locked articles. An unlocked
 * article is counted in "articleClickNumber" and opened in the reader; a locked one opens the
 * premium offer.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<ArticleItem> articleList;
    /**
     * Image heights are derived from this width; a value of zero or less leaves the layout's own
     * height.
     */
    private int screenWidth;

    public ArticleAdapter(Context context, Activity activity, ArrayList<ArticleItem> articleList, int screenWidth) {
        this.context = context;
        this.activity = activity;
        this.articleList = articleList;
        this.screenWidth = screenWidth;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_list_item, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        final ArticleItem item = articleList.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        // GONE rather than INVISIBLE, so an unlocked row keeps no space for the lock.
        holder.lock.setVisibility(item.isUnlocked() ? View.GONE : View.VISIBLE);
        try {
            // The picture keeps a 16:9 box of the screen width, so rows keep their height while
            // images load.
            if (screenWidth > 0) {
                // Integer arithmetic: for example, a width of 1080 gives 1080 * 9 / 16 = 607.
                holder.image.getLayoutParams().height = screenWidth * 9 / 16;
            }
            Glide.with(context).load(item.getImgName()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preferences are looked up at tap time, so each tap reads the current
                // counter.
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                if (item.isUnlocked()) {
                    try {
                        // Read-then-write increment: a missing key counts as 0, so the first
                        // opening stores 1.
                        prefs.edit().putInt("articleClickNumber", prefs.getInt("articleClickNumber", 0) + 1).apply();
                        // The counter is written before openArticle is called, so it rises even if
                        // opening fails.
                        Log.d("articleAdapter", "open article " + item.getId());
                        ((MainActivity) activity).openArticle("" + item.getId(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Records where the premium purchase began, written before the offer
                        // screen starts.
                        prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromArticle").apply();
                        activity.startActivity(new Intent(activity, OnBoardingMainActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return articleList.size();
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView lock;
        TextView title;
        TextView author;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.articleImage);
            lock = itemView.findViewById(R.id.articleLock);
            title = itemView.findViewById(R.id.articleTitle);
            author = itemView.findViewById(R.id.articleAuthor);
        }
    }
}
