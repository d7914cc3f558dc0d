/*
 * Shows an image, read from the content URI in the "bitmap_uri" extra, as an overlay that the user
 * can fade, scale and drag, with a lock that freezes zooming and dragging. onCreate wires the
 * views. The opacity bar maps progress to image alpha, and the zoom bar maps progress to a scale
 * of 0.5 and up. Touch moves that reach the activity shift the image by a running offset. The
 * locked flag is the state shared by the lock button, the zoom listener and onTouchEvent. An arrow
 * button slides the seek bar panel down until only a strip of it shows, and slides it back up.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

import love.learn.sex.app.R;

public final class ScreenTracingActivity extends AppCompatActivity {
    private ImageView overlayImageView;
    private boolean locked;
    /**
     * Starts at 1 to match the zoom bar's starting progress of 25, which the zoom formula turns
     * into 25/100*2+0.5 = 1.0.
     */
    private float   zoomScale = 1f;
    /**
     * Position of the previous handled touch, so each move event applies only the distance since
     * then.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Running sum of all drag deltas, applied as the image's translation. It is never reset, so
     * drags keep adding to the same offset.
     */
    private float imageOffsetX, imageOffsetY;
    private SeekBar opacitySeekBar, zoomSeekBar;
    private Bitmap finalBitmap;
    private ImageView lockImageView, arrowImageView;
    private LinearLayout seekbarLayout;
    private Animation popupAnimation, popdownAnimation;
    /**
     * Filled by the post in onCreate once the panel has been laid out. Both stay 0 until then, so
     * an earlier toggle would slide by 0.
     */
    private float seekbarStartY, seekbarSlideEndY;
    private boolean seekbarVisible = true;

    /**
     * The slide uses translationY, which is measured from the laid-out position. Hiding moves the
     * panel down by its height minus 56dp: a 200px panel at density 2 moves 200-112 = 88px.
     * Showing moves it back to 0. The arrow turns to 270 degrees when hidden and 90 when shown.
     */
    private void toggleSeekbarLayout() {
        if (seekbarVisible) {
            seekbarLayout.startAnimation(popdownAnimation);

            ObjectAnimator slide = ObjectAnimator.ofFloat(seekbarLayout, "translationY", seekbarSlideEndY - seekbarStartY);
            slide.setDuration(200);
            slide.start();

            arrowImageView.animate()
                    .rotation(270f)
                    .setDuration(200)
                    .start();
        } else {
           seekbarLayout.startAnimation(popupAnimation);

            ObjectAnimator slideUp = ObjectAnimator.ofFloat(seekbarLayout, "translationY", 0f);
            slideUp.setDuration(200);
            slideUp.start();

            arrowImageView.animate()
                    .rotation(90f)
                    .setDuration(200)
                    .start();
        }


        seekbarVisible = !seekbarVisible;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_tracing);


        overlayImageView = findViewById(R.id.overlay_image);
        lockImageView = findViewById(R.id.lockImageView);
        seekbarLayout = findViewById(R.id.seekbarLayout);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);
        zoomSeekBar = findViewById(R.id.zoom_seekbar);
        arrowImageView = findViewById(R.id.arrowImageView);
        popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_animation);
        popdownAnimation = AnimationUtils.loadAnimation(this, R.anim.popdown_animation);

        // The 56dp strip of the panel that stays on screen when it is hidden, converted to pixels.
        float visibleHeightPx = 56 * getResources().getDisplayMetrics().density;

        // Posted so that it runs after layout, when getY and getHeight return real values instead
        // of 0.
        seekbarLayout.post(() -> {
            seekbarStartY = seekbarLayout.getY();
            seekbarSlideEndY = seekbarStartY + seekbarLayout.getHeight() - visibleHeightPx;
        });

        arrowImageView.setOnClickListener(v -> toggleSeekbarLayout());

        // Locking also disables the zoom bar, so the scale can't change while locked. onTouchEvent
        // checks the same flag to stop dragging.
        lockImageView.setOnClickListener(v -> {
            if (locked) {
                // Unlock
                locked = false;
                lockImageView.setImageResource(R.drawable.lock_keyhole_open);
                zoomSeekBar.setEnabled(true);
            } else {
                // Lock
                locked = true;
                lockImageView.setImageResource(R.drawable.lock_keyhole);
                zoomSeekBar.setEnabled(false);
            }
        });

        // Load finalBitmap from intent
        String bitmapUriString = getIntent().getStringExtra("bitmap_uri");
        if (bitmapUriString != null) {
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(bitmapUriString))) {
                finalBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // A URI that can't be opened leaves finalBitmap null, as no extra at all does, and
                // the overlay shows nothing.
                e.printStackTrace();
            }
        }

        // Directly set finalBitmap to the ImageView
        Glide.with(this)
                .load(finalBitmap)
                .fitCenter()
                .into(overlayImageView);

        // Set max seek bar to 100% corresponding to image opacity at 100
        opacitySeekBar.setProgress(100);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Integer arithmetic turns 0..100 into 0..255. For example, progress 50 gives
                // 12750/100 = 127.
                overlayImageView.setImageAlpha(progress * 255 / 100); // Set image opacity
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Initial progress of 25 corresponds to a scale of 1.0
        float initialScaleFactor = 0.25f;
        int initialProgress = (int) (initialScaleFactor * 100);
        // Set before the listener is attached, so no callback runs and zoomScale keeps its
        // starting value of 1, which this progress matches. The opacity bar is set to 100 the same
        // way, leaving the default full alpha.
        zoomSeekBar.setProgress(initialProgress);

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!locked) {

                    // Progress 0 gives 0.5, 25 gives 1.0 and 50 gives 1.5. The same factor goes to
                    // both axes, so the image keeps its aspect ratio.
                    float scaleFactor = (float) progress / 100 * 2.0f + 0.5f; // Calculate scale factor from 0.5 to 2.5
                    zoomScale = scaleFactor; // Update the zoom scale

                    overlayImageView.setScaleX(zoomScale);
                    overlayImageView.setScaleY(zoomScale);



                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    @Override
    public boolean onTouchEvent(MotionEvent me) {

        if (me == null) {
            return false; // Do not handle null events.
        }

        if (locked)
            return false; // Don't handle touch events if locked

        switch (me.getAction()) {
            // A down event changes nothing itself but falls through to record its position. The
            // first move of a new gesture is therefore measured from the finger-down point and not
            // from where the last gesture ended.
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:

                // For example, with the last touch at (100,200) and this one at (110,190), the
                // offset changes by +10 in x and -10 in y.
                float deltaX = me.getX() - lastTouchX;
                float deltaY = me.getY() - lastTouchY;
                imageOffsetX += deltaX;
                imageOffsetY += deltaY;
                overlayImageView.setTranslationX(imageOffsetX);
                overlayImageView.setTranslationY(imageOffsetY);
                break;

            default:
                // Other actions are consumed without updating the last touch coordinates
                return true;
        }
        // Update the last touch coordinates
        lastTouchX = me.getX();
        lastTouchY = me.getY();
        return true;

    }

}
