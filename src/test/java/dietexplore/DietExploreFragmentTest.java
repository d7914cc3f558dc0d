/*
 * Seeds two cached diet-list JSON documents into preferences, opens the explore screen and checks
 * that plans from both are listed once each and that the empty view is hidden.
 */
package dietexplore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.diet_list.DietExploreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class DietExploreFragmentTest {
    @Test
    public void showsThePlansOfEveryCachedCourseOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The default cache holds plans A and B and the intimacy course cache holds B and C; an
        // expected count of 3, not 4, means plan B, which is in both, is listed once.
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"A\"},{\"name\":\"B\"}]}}")
                .putString("dietListJson_course.intimacy", "{\"home\":{\"plans\":[{\"name\":\"B\"},{\"name\":\"C\"}]}}").apply();
        DietExploreActivity activity = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.dietExploreRv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Because the list has items, the empty-state view must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.dietExploreEmpty).getVisibility());
    }
}
