// Stand-in for Firebase Dynamic Links' DynamicLink (not served here): a small working
// replacement with the members the app calls. The long link is
// https://DOMAIN/?link=ENCODED_LINK[&amv=MIN_VERSION]; the short link is https://DOMAIN/CODE,
// CODE being made from the long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.zip.CRC32;

/** A built long dynamic link. */
public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Builds a link to a deep link under a link domain, as a long link or a short one. */
    public static class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", String.valueOf(link));
            if (androidParameters != null && androidParameters.minimumVersion > 0) {
                uri.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            return new DynamicLink(uri.build());
        }

        /** A completed task: the short link, or a failure when no link or domain was set. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domain == null || domain.isEmpty()) {
                return Tasks.forException(new IllegalStateException("link and domain are needed"));
            }
            CRC32 crc = new CRC32();
            crc.update(buildDynamicLink().getUri().toString().getBytes());
            Uri shortLink = new Uri.Builder().scheme("https").authority(domain)
                    .path(Long.toString(crc.getValue(), 36)).build();
            return Tasks.forResult(new ShortDynamicLink(shortLink));
        }
    }

    /** The Android part of a link: the lowest app version that opens it. */
    public static class AndroidParameters {
        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }
}
