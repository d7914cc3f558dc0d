package articles;

/**
 * One row of the articles tab: what the list shows of an article and whether it may be opened.
 */
public class ArticleItem {
    private String author;
    private String title;
    private int id;
    private String imgName;
    private String description;
    private boolean unlocked;

    public ArticleItem(String author, String title, int id, String imgName, String description, boolean unlocked) {
        this.author = author;
        this.title = title;
        this.id = id;
        this.imgName = imgName;
        this.description = description;
        this.unlocked = unlocked;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getImgName() {
        return imgName;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
