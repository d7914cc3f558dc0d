/*
 * Robolectric tests that drive the drawing screen through its views and touch events. Setup builds
 * the activity, drains the main looper, and keeps the overlay image, the editor view and the
 * editor's DrawingView child for every test. Strokes are sent through the window's decor view, so
 * they follow the real touch routing. The overlay tests instead call the activity's onTouchEvent
 * directly, which moves and scales the overlay without drawing. Two helpers build one-finger and
 * two-finger MotionEvents stamped with the current uptime.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.sheet.ShapesDialog;
import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class DrawCanvasActivityTest {
    private DrawCanvasActivity activity;
    private DrawingView drawingView;
    private ImageView overlay;
    private PhotoEditorView editorView;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(DrawCanvasActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the views and fragments looked up
        // below exist and are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        overlay = activity.findViewById(R.id.sampleImageView);
        editorView = activity.findViewById(R.id.photoEditorView);
        // The DrawingView is found by its type among the editor's children; if none matches,
        // drawingView stays null and the tests that use it fail with a NullPointerException.
        for (int i = 0; i < editorView.getChildCount(); i++) {
            if (editorView.getChildAt(i) instanceof DrawingView) {
                drawingView = (DrawingView) editorView.getChildAt(i);
            }
        }
    }

    @Test
    public void aFingerStrokeOnTheScreenDrawsInTheChosenColourAndIsUndoneAndRedone() {
        // The shape sheet is expected to be the first fragment the activity holds right after
        // start.
        ShapesDialog sheet = (ShapesDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView colors = sheet.requireView().findViewById(R.id.shapeColors);
        // Adapter position 2 is the swatch whose colour the assertions below expect, 0xE53935.
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colorPickerView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int[] at = new int[2];
        editorView.getLocationInWindow(at);
        // The centre of the editor in window coordinates is its window location plus half its
        // size; the stroke then runs diagonally from 60 px above-left of it to 60 px below-right.
        float x = at[0] + editorView.getWidth() / 2f, y = at[1] + editorView.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        // Dispatching at the decor view rather than at drawingView checks that a finger on the
        // screen reaches the drawing layer and not the overlay's drag handling.
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - 60, y - 60));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + 60, y + 60));
        // The first list of getDrawingPath holds drawn strokes and the second holds undone ones,
        // as the undo and redo checks below show.
        assertEquals(1, drawingView.getDrawingPath().first.size());
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB value of the brush is
        // compared.
        assertEquals(0xE53935, drawingView.getDrawingPath().first.peek().getPaint().getColor() & 0xFFFFFF);
        // The stroke must leave the overlay where it was.
        assertEquals(0f, overlay.getTranslationX(), 0.001f);

        activity.findViewById(R.id.imgUndo).performClick();
        assertEquals(0, drawingView.getDrawingPath().first.size());
        assertEquals(1, drawingView.getDrawingPath().second.size());

        activity.findViewById(R.id.imgRedo).performClick();
        assertEquals(1, drawingView.getDrawingPath().first.size());
    }

    @Test
    public void shapeSheetSetsSizeAndColourOfTheBrush() {
        ShapesDialog sheet = (ShapesDialog) activity.getSupportFragmentManager().getFragments().get(0);
        View view = sheet.requireView();
        ((SeekBar) view.findViewById(R.id.shapeSize)).setProgress(40);
        // Slider progress 40 is expected to become a brush size of exactly 40.
        assertEquals(40f, drawingView.getCurrentShapeBuilder().getShapeSize(), 0.01f);

        RecyclerView colors = view.findViewById(R.id.shapeColors);
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colorPickerView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#E53935"), drawingView.getCurrentShapeBuilder().getShapeColor());
        // Picking a colour closes the sheet, and the brush button adds the same instance back.
        assertFalse(sheet.isAdded());

        activity.findViewById(R.id.imgBrush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isAdded());
    }

    @Test
    public void theShapeSheetComesBackWhenTheScreenIsRecreated() {
        ActivityController<DrawCanvasActivity> controller = Robolectric.buildActivity(DrawCanvasActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating rebuilds the activity from saved state; the restored fragment list must still
        // start with the sheet.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof ShapesDialog);
    }

    @Test
    public void overlayFollowsOpacityZoomDragAndPinch() {
        ((SeekBar) activity.findViewById(R.id.drawingOpacity)).setProgress(50);
        // Opacity progress 50 is expected to give image alpha 127, which is half of 255 with the
        // fraction dropped.
        assertEquals(127, overlay.getImageAlpha());
        ((SeekBar) activity.findViewById(R.id.drawingZoom)).setProgress(75);
        // Zoom progress 75 scales the overlay and the editor alike, to 2.0 on both axes.
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);
        assertEquals(2.0f, editorView.getScaleY(), 0.001f);

        // A drag from (10,10) to (40,60) moves both views by its delta, 30 px across and 50 px
        // down.
        activity.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        activity.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 60));
        assertEquals(30f, overlay.getTranslationX(), 0.001f);
        assertEquals(50f, editorView.getTranslationY(), 0.001f);

        // Two fingers spreading from 200 px apart to 400 and then 500: the overlay alone scales by 1.25.
        activity.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        activity.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 400));
        activity.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 500));
        // The result is 2.0 × 500/400 = 2.5, so the jump from the starting span of 200 does not
        // scale anything; only the change from 400 to 500 does. The editor stays at its zoom of
        // 2.0.
        assertEquals(2.5f, overlay.getScaleX(), 0.001f);
        assertEquals(2.0f, editorView.getScaleX(), 0.001f);
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now, with no meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // Both fingers sit on y = 500 and straddle x = 500, so they are exactly span apart; a
            // span of 200 places them at x 400 and 600.
            coords[i].x = 500 + (i == 0 ? -span : span) / 2;
            coords[i].y = 500;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
