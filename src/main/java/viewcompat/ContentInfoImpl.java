/*
 * Declares accessors for a clip, its flags and source, and the platform ContentInfo.
 */
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoImpl {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
