package androidx.activity.result;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Stand-in for a renamed library internal: the input content holder used before API 25,
 * keeping the content Uri, its description and the link Uri.
 */
public final class d_2 {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public d_2(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
