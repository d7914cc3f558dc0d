package appgroups;

import java.util.ArrayList;

/**
 * One group of apps: its name, short description, image and apps (the apps may be null).
 */
public class GroupingInfo {
    String id;
    String name;
    String shortDescription;
    String imageUrl;
    ArrayList<AppInfo> apps;

    public GroupingInfo(String id, String name, String shortDescription, String imageUrl, ArrayList<AppInfo> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<AppInfo> getApps() {
        return apps;
    }
}
