/*
 * Hosts SparklesFragment in a bare FragmentActivity and checks where its two tiles lead. The
 * generate tile opens AnimeGeneratorActivity. The drawing tile opens TracingInfoActivity until the
 * TracingInfoPageShown flag is set, and DrawingImageListActivity after that.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class SparklesFragmentTest {

    @Test
    public void opensGeneratorOrDrawingWithInfoPagesFirst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SparklesFragment fragment = new SparklesFragment();
        // commitNow creates the fragment's view at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();

        view.findViewById(R.id.imageGenerateLayout).performClick();
        assertEquals(AnimeGeneratorActivity.class.getName(), next(host));
        view.findViewById(R.id.imageDrawingLayout).performClick();
        assertEquals(TracingInfoActivity.class.getName(), next(host));

        // Setting the flag that the intro pages write makes the next tap skip them.
        host.getSharedPreferences(host.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("TracingInfoPageShown", true).apply();
        view.findViewById(R.id.imageDrawingLayout).performClick();
        assertEquals(DrawingImageListActivity.class.getName(), next(host));
    }

    private static String next(FragmentActivity host) {
        // Each call takes the next started intent off the queue, so successive calls see
        // successive launches.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }
}
