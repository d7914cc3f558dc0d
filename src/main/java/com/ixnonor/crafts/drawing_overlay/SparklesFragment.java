/*
 * A fragment with two entries. One opens AnimeGeneratorActivity. The other opens the tracing flow:
 * TracingInfoActivity until the "TracingInfoPageShown" preference becomes true, then
 * DrawingImageListActivity directly. The preferences file is named after the app package, the same
 * file TracingInfoActivity writes the flag to.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import love.learn.sex.app.R;

public final class SparklesFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_sparkles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout imageGenerateLayout = view.findViewById(R.id.imageGenerateLayout);
        LinearLayout imageDrawingLayout = view.findViewById(R.id.imageDrawingLayout);

        // preferences is null when getActivity() returns null. The click handler then treats the info pages
        // as not yet shown.
        SharedPreferences preferences = getActivity() != null ? getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE) : null;

        imageGenerateLayout.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), AnimeGeneratorActivity.class);
            startActivity(intent);
        });
        imageDrawingLayout.setOnClickListener(v -> {
            // Read at click time, not when the view is created. Once the info screen has stored
            // true, the next click in this same view already skips to the image list.
            boolean isTracingInfoPageShown = preferences != null && preferences.getBoolean("TracingInfoPageShown", false);
            Intent intent = isTracingInfoPageShown ? new Intent(requireContext(), DrawingImageListActivity.class) : new Intent(requireContext(), TracingInfoActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
