// Stand-in for Firebase Dynamic Links' ShortDynamicLink (not served here): the result of
// DynamicLink.Builder.buildShortDynamicLink() in this small replacement.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** A shortened dynamic link. */
public class ShortDynamicLink {

    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
