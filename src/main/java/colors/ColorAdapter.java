/*
 * Shows the colours of the drawing_colors resource array as swatches and reports a tapped one
 * through ColorListener. The array is read once in the constructor, so its length fixes the item
 * count. A listener can be set or replaced at any time, and taps made while none is set are
 * ignored.
 */
package colors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import love.learn.sex.app.R;

/**
 * A row of colour swatches from the drawing_colors array; a tap reports the swatch's colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    /**
     * Colour ints as the resource array holds them, used directly as background colours.
     */
    private final int[] colors;
    private ColorListener listener;

    public interface ColorListener {
        void onColorClick(int color);
    }

    public ColorAdapter(Context context) {
        this.context = context;
        this.colors = context.getResources().getIntArray(R.array.drawing_colors);
    }

    public void setOnColorClickListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.color_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int color = colors[position];
        holder.colorView.setBackgroundColor(color);
        // The colour is captured on each bind, so a recycled holder reports the colour of the
        // position it now shows.
        holder.colorView.setOnClickListener(v -> {
            // The listener is checked at tap time, so one set after binding still receives taps.
            if (listener != null) {
                listener.onColorClick(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorPickerView);
        }
    }
}
