/*
 * Static file helpers that create a temp file in the cache directory, copy a stream or a raw
 * resource into a file, close a stream quietly and announce a saved file to the media scanner. I/O
 * failures come back as null or false rather than as exceptions. copyResourceToFile opens the
 * resource, delegates the copy to copyToFile and closes the input in its finally block.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileHelper {

    // tells the media scanner that a file was saved
    public static void onFileSaved(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static File getTempFile(Context context) {
        try {
            // The name starts with tmp, and a null suffix gives File's default .tmp suffix.
            return File.createTempFile("tmp", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyToFile(File file, InputStream in) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Copies until the input ends; try-with-resources closes out, but the caller still
            // owns and closes in.
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream in = null;
        try {
            in = resources.openRawResource(resourceId);
            return copyToFile(file, in);
        } finally {
            // closeQuietly accepts the null that is left when openRawResource throws.
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
