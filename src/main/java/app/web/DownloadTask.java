/*
 * Saves a data-URL-shaped string from the page to a file as a Runnable meant for a background
 * thread. Both switch branches run the same steps, so mode only picks between identical paths:
 * request storage permission, stop unless the activity reports it, settle a file name, strip the
 * header before the payload, write through AppConfig.saveData, optionally rename by detected type,
 * then notify the user and FileHelper. Every Exception ends in one error message; an
 * OutOfMemoryError while slicing gets its own.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import config.AppConfig;

import filetype.FileTypeDetector;

import util.FileHelper;

import permission.PermissionHelper;

import util.MessageHelper;

import browser.app.core.StringCipher;
import app.browser.core.BrowserActivity;

import java.io.File;
import java.util.Random;

import webshell.app.R;

public final class DownloadTask implements Runnable {
    public final String fileName;
    public final String url;
    public final Context context;
    public final int mode;

    /**
     * The context must be a BrowserActivity, since run casts it to both Activity and
     * BrowserActivity.
     */
    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public final void run() {
        // The values below are obtained from StringCipher.decode each time run executes; charset
        // must hold at least 36 characters, because random indices 0 to 35 are taken from it.
        String charset = StringCipher.decode("");
        String header = StringCipher.decode("");

        int mode = this.mode;

        String pathPrefix = StringCipher.decode("");
        String outOfMemoryMessage = StringCipher.decode("");
        String directoryPath = StringCipher.decode("");
        String data = url;
        String invalidNameMessage = StringCipher.decode("");
        String extraPermission = StringCipher.decode("");
        String name = fileName;
        String errorMessage = StringCipher.decode("");
        Context context = this.context;
        String checkedPermission = StringCipher.decode("");
        String tempSuffix = StringCipher.decode("");

        // Both cases are line-for-line the same, so any change has to be made in each.
        switch (mode) {
            case 0: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        // This method does not check the outcome of the request;
                        // checkStoragePermission below alone decides whether saving goes ahead.
                        if (PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context, new String[]{extraPermission, checkedPermission});
                        }
                    }
                    if (!((BrowserActivity) context).checkStoragePermission()) {
                        return;
                    }
                    // Keeps only the last path element, so "a/b/pic.png" becomes "pic.png" before
                    // it is joined to the prefix.
                    name = new File(name).getName();
                    if (name.equals("")) {
                        // With no name, the MIME type is read between the first ':' and first ';':
                        // for "data:image/png;base64,AAAA" the prefix is "data:image/png", the
                        // type "image/png" and the extension "png". Without a ';', indexOf gives
                        // -1 and substring throws into the outer catch.
                        String prefix = data.substring(0, data.indexOf(";"));
                        String mime = prefix.substring(data.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                        if (ext != null) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder sb = new StringBuilder(4);
                            Random random = new Random();
                            for (int i = 0; i < 4; i++) {
                                sb.append(charset.charAt(random.nextInt(36)));
                            }
                            // The name is the header, four random characters and the extension,
                            // for example header + "k3x9" + ".png".
                            name = builder.append(header + sb.toString()).append(".").append(ext).toString();
                        } else {
                            MessageHelper.show(context, invalidNameMessage);
                            return;
                        }
                    }

                    // A name without a dot, whether supplied or generated, is rejected before
                    // anything is written.
                    if (!name.contains(".")) {
                        MessageHelper.show(context, invalidNameMessage);
                        return;
                    }
                    if (data.contains(",")) {
                        // Keeps the part after the first comma, so "data:image/png;base64,AAAA"
                        // becomes "AAAA"; a string with no comma is saved whole.
                        try {
                            data = data.substring(data.indexOf(",") + 1);
                        } catch (OutOfMemoryError e) {
                            MessageHelper.show(context, outOfMemoryMessage);
                            return;
                        }
                    }

                    File directory = new File(directoryPath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String path = pathPrefix + name;
                    AppConfig.saveData(data, path);
                    // A name ending in the temporary suffix has it replaced by the extension
                    // FileTypeDetector finds for the written file, and the renamed path is the one
                    // reported.
                    if (path.endsWith(tempSuffix)) {
                        String renamed = path.replace(tempSuffix, "." + FileTypeDetector.getExtension(new File(path)));
                        new File(path).renameTo(new File(renamed));
                        path = renamed;
                    }

                    String msg = String.format(context.getString(R.string.file_saved_format), path);
                    MessageHelper.show(context, msg);
                    // The user sees the final path first, then FileHelper is told about the saved
                    // file.
                    FileHelper.onFileSaved(context, new File(path));
                    return;
                } catch (Exception e) {
                    MessageHelper.show(context, errorMessage);
                    return;
                }
            }
            // Every mode other than 0 runs the same sequence as case 0.
            default: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context, new String[]{extraPermission, checkedPermission});
                        }
                    }
                    if (!((BrowserActivity) context).checkStoragePermission()) {
                        return;
                    }
                    name = new File(name).getName();
                    if (name.equals("")) {
                        String prefix = data.substring(0, data.indexOf(";"));
                        String mime = prefix.substring(data.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                        if (ext != null) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder sb = new StringBuilder(4);
                            Random random = new Random();
                            for (int i = 0; i < 4; i++) {
                                sb.append(charset.charAt(random.nextInt(36)));
                            }
                            name = builder.append(header + sb.toString()).append(".").append(ext).toString();
                        } else {
                            MessageHelper.show(context, invalidNameMessage);
                            return;
                        }
                    }

                    if (!name.contains(".")) {
                        MessageHelper.show(context, invalidNameMessage);
                        return;
                    }
                    if (data.contains(",")) {
                        try {
                            data = data.substring(data.indexOf(",") + 1);
                        } catch (OutOfMemoryError e) {
                            MessageHelper.show(context, outOfMemoryMessage);
                            return;
                        }
                    }

                    File directory = new File(directoryPath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String path = pathPrefix + name;
                    AppConfig.saveData(data, path);
                    if (path.endsWith(tempSuffix)) {
                        String renamed = path.replace(tempSuffix, "." + FileTypeDetector.getExtension(new File(path)));
                        new File(path).renameTo(new File(renamed));
                        path = renamed;
                    }

                    String msg = String.format(context.getString(R.string.file_saved_format), path);
                    MessageHelper.show(context, msg);
                    FileHelper.onFileSaved(context, new File(path));
                    return;
                } catch (Exception e) {
                    MessageHelper.show(context, errorMessage);
                    return;
                }
            }
        }
    }
}
