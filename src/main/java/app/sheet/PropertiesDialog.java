/*
 * Shows a bottom sheet with a horizontal color list and two seek bars for opacity and size. Every
 * choice goes to the PropertiesListener given through setListener. onViewCreated points both seek
 * bars at this fragment and builds the ColorAdapter. Picking a color closes the sheet and reports
 * the color. Seek bar changes are reported while the sheet stays open. When no listener is set,
 * each event is silently dropped.
 */
package app.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import colors.ColorAdapter;
import love.learn.sex.app.R;

public final class PropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    private PropertiesListener listener;

    public interface PropertiesListener {
        void onColorSelected(int color);

        void setOpacity(int opacity);

        void setSize(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rvColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.sbOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.sbSize);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // This tells the RecyclerView that its own size does not change when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);
        FragmentActivity activity = getActivity();
        // getActivity returns null when the fragment is not attached. The list then gets a null
        // adapter and shows no colors.
        ColorAdapter colorAdapter = activity != null ? new ColorAdapter(activity) : null;
        if (colorAdapter != null) {
            colorAdapter.setOnColorClickListener(new ColorAdapter.ColorListener() {
                @Override
                public void onColorClick(int color) {
                    if (listener != null) {
                        // dismiss() runs only when a listener is set, and always before the color is
                        // passed on.
                        dismiss();
                        listener.onColorSelected(color);
                    }
                }
            });
        }
        recyclerView.setAdapter(colorAdapter);
    }

    /**
     * Every callback reads this field when its event fires, so a listener set or replaced after
     * the view exists still receives later events.
     */
    public final void setListener(PropertiesListener propertiesListener) {

        this.listener = propertiesListener;
    }

    /**
     * Forwards every progress change, whether from a drag or from code, because the fromUser flag
     * is never checked. The raw progress value is passed unscaled.
     */
    @Override // SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The view id decides which callback runs. A seek bar with any other id is ignored.
        int id = seekBar.getId();
        if (id == R.id.sbOpacity) {
            if (listener != null) {
                listener.setOpacity(progress);
            }
        } else if (id == R.id.sbSize && listener != null) {
            listener.setSize(progress);
        }
    }

    @Override // SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override // SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
