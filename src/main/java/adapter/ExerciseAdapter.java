/*
 * Feeds a RecyclerView one row per exercise name from the list it is given, inflating
 * exercise_item for each holder and filling it when bound. The row number is the one-based
 * position, and a null list gives an empty list instead of a crash. The adapter keeps the caller's
 * list itself, so the caller must notify the adapter after changing that list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import love.learn.sex.app.R;

/**
 * The exercise rows of a plan in PackListActivity: each row shows its number and the exercise name.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    Context context;
    List<String> exercises;

    public ExerciseAdapter(Context context, List<String> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exercise_item, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
        try {
            // Positions start at 0, so the first row shows "1" and the third shows "3".
            holder.exerciseNumber.setText(String.valueOf(position + 1));
            holder.exerciseName.setText(exercises.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never requested.
        return exercises == null ? 0 : exercises.size();
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView exerciseNumber;
        TextView exerciseName;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            exerciseNumber = itemView.findViewById(R.id.exerciseNumber);
            exerciseName = itemView.findViewById(R.id.exerciseName);
        }
    }
}
