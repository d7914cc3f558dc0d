/*
 * Shows a bottom sheet for drawing shapes, with a horizontal color list and seek bars for opacity
 * and size. Every result goes to the ShapeListener given through setListener. When its view is
 * created, the sheet reports the brush shape before wiring anything else. It then attaches the
 * seek bars and color adapter the same way PropertiesDialog does. Picking a color dismisses the
 * sheet first and then reports the color. Seek bar moves are reported while the sheet stays open.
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
import ja.burhanrashid52.photoeditor.shape.ShapeType;

public final class ShapesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    private ShapeListener listener;

    public interface ShapeListener {
        void onColorSelected(int colorCode);

        void onShapeSelected(ShapeType shape);

        void setOpacity(int opacity);

        void setSize(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.shapeColors);
        SeekBar sbOpacity = view.findViewById(R.id.shapeOpacity);
        // setListener must run before the view is created, or the initial brush report below is
        // missed.
        SeekBar sbSize = view.findViewById(R.id.shapeSize);
        // The sheet starts with the default shape. A sheet that the system recreated has no
        // listener, so nothing is reported then.
        if (listener != null) {
            listener.onShapeSelected(ShapeType.Brush.INSTANCE);
        }
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // color list always gets an adapter here.
        FragmentActivity activity = requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(activity);
        colorAdapter.setOnColorClickListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorClick(int color) {
                if (listener != null) {
                    // dismiss() runs only when a listener is set, and always before onColorSelected.
                    dismiss();
                    listener.onColorSelected(color);
                }
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    public final void setListener(ShapeListener shapeListener) {

        this.listener = shapeListener;
    }

    /**
     * Every progress change is forwarded unscaled, whether it came from a drag or from code,
     * because fromUser is not checked.
     */
    @Override // SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The id picks between the opacity and size callbacks. Any other seek bar id, or a missing
        // listener, drops the value.
        int id = seekBar.getId();
        if (id == R.id.shapeOpacity) {
            if (listener != null) {
                listener.setOpacity(progress);
            }
        } else if (id == R.id.shapeSize && listener != null) {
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
