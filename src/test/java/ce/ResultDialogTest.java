/*
 * Builds a ResultDialog on a Robolectric activity with a title, a count of 7 and an image name,
 * then checks that the title shows as given, that the count reads "7-day streak", that an image
 * was set, and that the close button dismisses the dialog.
 */
package ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class ResultDialogTest {
    @Test
    public void showsTheMilestoneAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultDialog dialog = new ResultDialog(activity, activity, "Lucky Streak Symphony", 7, "5.png");
        dialog.create();
        dialog.show();
        assertEquals("Lucky Streak Symphony", ((TextView) dialog.findViewById(R.id.streakTitle)).getText().toString());
        assertEquals("7-day streak", ((TextView) dialog.findViewById(R.id.streakCount)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.streakImage)).getDrawable());

        // performClick runs the button's click listener synchronously, so isShowing can be checked
        // right after.
        dialog.findViewById(R.id.streakClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
