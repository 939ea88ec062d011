/*
 * Runs one deferred action selected by kind; what owner and arg hold depends on the kind. Kinds 8
 * and 9 reach the BrowserActivity through owner and download the URL held in arg, while kind 10
 * and every other kind grant all the resources a page's permission request asked for. The download
 * writes the response body into the app's external downloads folder under a name guessed from the
 * URL. It then reports success or failure through MessageHelper.
 */
package dispatch;

import android.os.Environment;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;

import app.browser.core.BrowserActivity;
import app.dialog.DownloadStartListener;
import app.holder.TaggedHolder;

import connection.DownloadConnection;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import util.FileHelper;
import util.MessageHelper;

import webshell.app.R;

// kind 8: download arg for a TaggedHolder whose target is the BrowserActivity; 9: for a
// DownloadStartListener; 10: grant an android PermissionRequest; 11: grant a Tencent one
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DispatchRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                download((BrowserActivity) ((TaggedHolder) owner).target);
                return;
            case 9:
                download(((DownloadStartListener) owner).browser);
                return;
            case 10: {
                PermissionRequest request = (PermissionRequest) arg;
                request.grant(request.getResources());
                return;
            }
            // Every kind other than 8, 9 or 10 lands here, so arg must be a Tencent
            // PermissionRequest or the cast throws ClassCastException.
            default: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) arg;
                request.grant(request.getResources());
            }
        }
    }

    public final void download(BrowserActivity activity) {
        String url = (String) arg;
        // No content disposition or MIME type is passed, so URLUtil.guessFileName derives the name
        // from the URL alone.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), URLUtil.guessFileName(url, null, null));
        String message;
        try {
            DownloadConnection connection = new TaggedHolder(url);
            try {
                connection.connect();
                // A non-200 status and a failed copy both become an IOException, so they share the
                // cleanup below with real I/O errors.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
                        || !FileHelper.copyToFile(file, connection.getInputStream())) {
                    throw new IOException(url);
                }
            } finally {
                // Closes the connection on both success and failure, before the file is reported
                // as saved.
                connection.close();
            }
            FileHelper.onFileSaved(activity, file);
            message = activity.getString(R.string.file_saved_format, file.getPath());
        } catch (IOException e) {
            file.delete();
            message = activity.getString(R.string.download_failed);
        }
        // One message is shown on both paths; on success it includes the saved file's path.
        MessageHelper.show(activity, message);
    }
}
