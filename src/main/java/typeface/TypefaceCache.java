/*
 * Holds shared typeface state: a TaggedHolder and an LruCache of up to 16 typefaces, keyed by
 * strings built by createCacheKey.
 */
package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.holder.TaggedHolder;

public final class TypefaceCache {
    public static final TaggedHolder impl = new TaggedHolder(8);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    /**
     * Joins package name, file name, cookie, resource id and style with '-' between each.
     */
    public static String createCacheKey(Resources resources, int resourceId, String fileName, int cookie, int style) {
        return resources.getResourcePackageName(resourceId) + '-' + fileName + '-' + cookie + '-' + resourceId + '-' + style;
    }
}
