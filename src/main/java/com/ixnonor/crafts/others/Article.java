/*
 * A plain data holder filled through its setters; no field has a default, so each reads as null
 * until it is set. The two lists are stored and returned as they are, so a caller that changes a
 * returned list changes the article too.
 */
package com.ixnonor.crafts.others;

import java.util.List;

/** An article of the reader: its title, author, cover, paragraphs and images. */
public class Article {
    private String id;
    private String title;
    private String author;
    private String image;
    private String hashtags;
    private String shortLink;
    private List<String> description;
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
