package diet;

import java.util.ArrayList;

/**
 * One plan of a course as the diet list shows it. rawJson keeps the plan's whole JSON object,
 * from which the plan screen is built when the item is tapped.
 */
public class DietItem {
    private final String name;
    private final String packageName;
    private final String coverImage;
    private final String cat;
    private final String labelText;
    private final String description;
    private final String quote;
    private final ArrayList<String> goals;
    private final String rawJson;

    public DietItem(String name, String packageName, String coverImage, String cat, String labelText,
                    String description, String quote, ArrayList<String> goals, String rawJson) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.cat = cat;
        this.labelText = labelText;
        this.description = description;
        this.quote = quote;
        this.goals = goals;
        this.rawJson = rawJson;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getGoals() {
        return goals;
    }

    public String getRawJson() {
        return rawJson;
    }
}
