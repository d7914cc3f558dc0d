/*
 * Holds one app entry of a grouping as six strings, set once by the constructor. GroupingAdapter
 * reads the name, package name, front image URL and colour. It passes the colour to
 * Color.parseColor, so it must be in a form that method accepts, such as "#RRGGBB".
 */
package appgroups;

/**
 * One app of a grouping, as the groupings JSON lists it.
 */
public class AppInfo {
    String id;
    String name;
    String packageName;
    String frontImageUrl;
    String backImageUrl;
    String color;

    public AppInfo(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public String getColor() {
        return color;
    }
}
