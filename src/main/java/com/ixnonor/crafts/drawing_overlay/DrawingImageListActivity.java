/*
 * Shows a two-column grid whose first tile opens the system content picker and whose other tiles
 * are the app's own drawables. Both routes end in chooseScreen. It asks in a dialog whether to
 * trace over the image or draw on a canvas, then starts that activity with the image URI as a
 * string extra. The adapter reads the `images` array, so the tile count is always its length plus
 * one.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.drawing_overlay.canvas.DrawCanvasActivity;

import love.learn.sex.app.R;

/**
 * Grid of images to trace or draw over. The first tile opens the device's image picker; a chosen
 * image opens ScreenTracingActivity or DrawCanvasActivity with its URI as "bitmap_uri".
 */
public final class DrawingImageListActivity extends AppCompatActivity {
    /**
     * Drawables of the fixed tiles, shown at adapter positions 1 to 4 in this order.
     */
    private final int[] images = {R.drawable.trace_image_one, R.drawable.trace_image_two,
            R.drawable.trace_image_three, R.drawable.trace_image_four};

    /**
     * Registered as a field so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A null URI means the picker was closed without a choice,
     * and then no dialog opens.
     */
    private final ActivityResultLauncher<String> pickImage = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    chooseScreen(uri);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_image_list);
        RecyclerView recyclerView = findViewById(R.id.drawingImageRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new ImageAdapter());
    }

    /**
     * Both kinds of tile reach this method with a URI. The index of the tapped dialog item picks
     * the activity to start.
     */
    private void chooseScreen(Uri uri) {
        String[] screens = {getString(R.string.drawing_trace_screen), getString(R.string.drawing_draw_canvas)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.drawing_choose_screen)
                .setItems(screens, (dialog, which) -> {
                    try {
                        // Item 0 of `screens` is the tracing screen and any other index is the
                        // canvas, so the order of the two string entries must match this test.
                        Intent intent = new Intent(this, which == 0 ? ScreenTracingActivity.class : DrawCanvasActivity.class);
                        intent.putExtra("bitmap_uri", uri.toString());
                        // Lets the started activity read a content URI that came from the picker.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.d("DrawingImageList", "open " + uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawing_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            // Position 0 is the picker tile; the others are the app's images.
            int drawable = position == 0 ? R.drawable.pick_image : images[position - 1];
            Glide.with(DrawingImageListActivity.this).load(drawable).fitCenter().into(holder.imageView);
            holder.imageView.setOnClickListener(v -> {
                // The position is read at click time, not bind time, so a recycled holder launches
                // the picker only while it shows the first tile.
                if (holder.getAdapterPosition() == 0) {
                    pickImage.launch("image/*");
                } else {
                    // Builds an android.resource URI from the package name and the numeric
                    // resource id, so a built-in image reaches the next screen as a URI string
                    // like a picked one.
                    chooseScreen(Uri.parse("android.resource://" + getResources().getResourcePackageName(drawable) + "/" + drawable));
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the picker tile at position 0.
            return images.length + 1;
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.drawingImageView);
            }
        }
    }
}
