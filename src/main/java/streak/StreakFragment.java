/*
 * Reads the streak count from the package-named preferences, 0 when it was never saved, and
 * formats it into the streak_days string; if anything throws, the layout is returned with its text
 * as inflated.
 */
package streak;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import love.learn.sex.app.R;

/** Shows the video streak the app keeps ("VideoStreakCount"). */
public class StreakFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_streak, container, false);
        try {
            int count = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE)
                    .getInt("VideoStreakCount", 0);
            ((TextView) rootView.findViewById(R.id.streakCountText)).setText(getString(R.string.streak_days, count));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
