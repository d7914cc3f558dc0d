/*
 * Checks the tracing overlay controls. The opacity bar sets the image alpha, the zoom bar scales
 * the image until the lock turns it off, and touch drags move the image unless it is locked. A
 * fresh activity is built before each test, and touch() feeds synthetic events straight into
 * onTouchEvent. A picture URI pointing to a missing file leaves the overlay without a drawable.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class ScreenTracingActivityTest {
    private ScreenTracingActivity activity;
    private ImageView overlay;
    private SeekBar zoom;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ScreenTracingActivity.class).setup().get();
        overlay = activity.findViewById(R.id.overlay_image);
        zoom = activity.findViewById(R.id.zoom_seekbar);
    }

    @Test
    public void opacitySeekBarSetsTheImageAlpha() {
        ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(50);
        // 50 * 255 / 100 in integer arithmetic is 127.
        assertEquals(127, overlay.getImageAlpha());
    }

    @Test
    public void zoomScalesAndLockStopsIt() {
        zoom.setProgress(75);
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);
        assertEquals(2.0f, overlay.getScaleY(), 0.001f);

        // The lock image toggles: the first click disables zooming and the second enables it
        // again.
        activity.findViewById(R.id.lockImageView).performClick();
        assertFalse(zoom.isEnabled());
        // While the image is locked, a progress change leaves the scale at 2.0.
        zoom.setProgress(0);
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);

        activity.findViewById(R.id.lockImageView).performClick();
        assertTrue(zoom.isEnabled());
        zoom.setProgress(10);
        assertEquals(0.7f, overlay.getScaleX(), 0.001f);
    }

    @Test
    public void dragMovesTheOverlayUnlessLocked() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 60);
        // The translation equals the move from the down point: 40 - 10 and 60 - 10.
        assertEquals(30f, overlay.getTranslationX(), 0.001f);
        assertEquals(50f, overlay.getTranslationY(), 0.001f);

        activity.findViewById(R.id.lockImageView).performClick();
        // When locked, the activity returns false for the touch and the image stays where it was.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 100, 100));
        assertEquals(30f, overlay.getTranslationX(), 0.001f);
    }

    @Test
    public void aPictureThatCanNotBeOpenedLeavesTheOverlayEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenTracingActivity.class)
                .putExtra("bitmap_uri", Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")).toString());
        ScreenTracingActivity traced = Robolectric.buildActivity(ScreenTracingActivity.class, intent).setup().get();
        // Any posted load runs before the check that nothing was shown for the missing file.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) traced.findViewById(R.id.overlay_image)).getDrawable());
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is the meta state.
        return activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
