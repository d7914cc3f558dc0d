/*
 * Checks both ways an image from the drawing list reaches the next screen. A bundled image at
 * position 2, through the tracing choice, opens ScreenTracingActivity with a URI the content
 * resolver can decode. The picker tile at position 0 starts a GET_CONTENT request, and its result,
 * through the drawing choice, opens DrawCanvasActivity, which shows the image. choose() picks an
 * item in the latest choice dialog and returns the activity it started.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.drawing_overlay.canvas.DrawCanvasActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class DrawingImageListActivityTest {
    private DrawingImageListActivity activity;

    @Test
    public void anImageOpensTracingOrDrawingWithAReadableUri() throws Exception {
        activity = Robolectric.buildActivity(DrawingImageListActivity.class).setup().get();
        // Idling the main looper lets posted work run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.drawingImageRecyclerView);
        // There are five tiles, the first being the picker used below.
        assertEquals(5, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.drawingImageView).performClick();
        Intent trace = choose(0);
        assertEquals(ScreenTracingActivity.class.getName(), trace.getComponent().getClassName());
        Uri uri = Uri.parse(trace.getStringExtra("bitmap_uri"));
        // Decoding the stream proves the URI is readable; the image is 200 pixels wide.
        assertEquals(200, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getWidth());

        // The picker tile: the picked image goes to the canvas.
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A bundled drawable is copied into the cache folder so the picker result can point to a
        // real file.
        try (InputStream in = activity.getResources().openRawResource(R.drawable.trace_image_one)) {
            Files.copy(in, picked.toPath());
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drawingImageView).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picked file back to the activity as the picker's successful result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent draw = choose(1);
        assertEquals(DrawCanvasActivity.class.getName(), draw.getComponent().getClassName());
        // The picked URI is passed on unchanged as a string extra.
        assertEquals(Uri.fromFile(picked).toString(), draw.getStringExtra("bitmap_uri"));

        DrawCanvasActivity canvas = Robolectric.buildActivity(DrawCanvasActivity.class, draw).setup().get();
        assertNotNull(((android.widget.ImageView) canvas.findViewById(R.id.sampleImageView)).getDrawable());
    }

    private Intent choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is enough here; item is passed as both the position and the id.
        dialog.getListView().performItemClick(null, item, item);
        return shadowOf(activity).getNextStartedActivity();
    }
}
