package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plan as the plan screen (PackListActivity) shows it: its name, its cover image URL and the
 * names of its exercises. Passed as the Serializable extra "pack_extra".
 */
public class ExercisePack implements Serializable {
    private final String name;
    private final String image;
    private final ArrayList<String> exercises;

    public ExercisePack(String name, String image, ArrayList<String> exercises) {
        this.name = name;
        this.image = image;
        this.exercises = exercises;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getExercises() {
        return exercises;
    }
}
