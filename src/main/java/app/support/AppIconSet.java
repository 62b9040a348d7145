/*
 * Value holders for an app's icon set: an icon URI, a large icon URI and a list of entries. Each
 * entry pairs a title, a key, a URI and a digest string. All fields are set only in the
 * constructors.
 */
package app.support;

import android.net.Uri;

import java.util.List;

public final class AppIconSet {
    private Uri largeIconUri;
    private List<IconEntry> entries;
    private Uri iconUri;

    public AppIconSet(Uri iconUri, List<IconEntry> entries, Uri largeIconUri) {
        this.iconUri = iconUri;
        this.entries = entries;
        this.largeIconUri = largeIconUri;
    }

    public static final class IconEntry {
        private final String title;
        private final String key;
        private final Uri uri;
        private final String digest;

        public IconEntry(String title, String key, Uri uri, String digest) {
            this.title = title;
            this.key = key;
            this.uri = uri;
            this.digest = digest;
        }
    }
}
