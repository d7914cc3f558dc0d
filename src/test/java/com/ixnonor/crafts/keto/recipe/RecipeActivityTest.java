/*
 * Checks under Robolectric that the recipe screen starts and that its layout opens with a text
 * view that holds some text.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
    @Test
    public void showsTheRecipeLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        // android.R.id.content is the frame the activity's layout is placed in, so its first child
        // is the layout's root; the casts throw if that root is not a group whose first child is a
        // TextView.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) ((ViewGroup) content).getChildAt(0);
        assertTrue(title.getText().length() > 0);
    }
}
