/*
 * Holds a saved video whose fields all start empty. setCodeFromUrl splits a link path into code,
 * title and channel. setCode builds the thumbnail address from the code, but only while no image
 * URL is held.
 */
package com.ixnonor.crafts.others;

/** A saved video: its code, title, channel and thumbnail. */
public class FavoriteItem {
    private String code = "";
    private String title = "";
    private String channel = "";
    private String imageUrl = "";

    /**
     * Reads the part of a deep link after "/video/": "code", "code/title" or
     * "code/title/channel".
     */
    public void setCodeFromUrl(String path) {
        // "abc/My title/Chan" gives code abc, title "My title" and channel Chan. "abc/" splits to
        // just ["abc"], so the title stays empty. Parts after the third are ignored.
        String[] parts = path.split("/");
        setCode(parts[0]);
        if (parts.length > 1) title = parts[1];
        if (parts.length > 2) channel = parts[2];
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        // The thumbnail is derived only once: a later setCode keeps the first address, while
        // setImageUrl overrides it at any time.
        if (imageUrl.isEmpty()) imageUrl = "https://content.example/videos/thumbs/" + code + "/hqdefault.jpg";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
