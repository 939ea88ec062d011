/*
 * Holds the app's settings as mutable static fields that other classes read directly, with the
 * defaults shown here. saveData writes base64 content to a file.
 */
package config;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** The app's settings; the build sets them for the site it wraps. */
public final class AppConfig {
    public static String siteUrl = "https://www.example.com/";
    public static boolean useX5 = true;
    public static boolean showUrlBar = true;
    public static String themeColor = "";
    public static String pageScript = "";
    public static boolean defaultScriptDisabled;
    public static boolean extendedScript;
    public static String inAppUrls = "";
    public static boolean overlayLocked;
    public static boolean customViewDisabled;
    public static String portraitOrientation = "true";
    public static boolean fullscreen;
    public static boolean showPlayPopup;
    public static String userAgent = "";
    public static SharedPreferences prefs;

    /**
     * Decodes with Base64.DEFAULT and replaces the file at path. Malformed base64 throws
     * IllegalArgumentException before the file is opened, and try-with-resources closes the stream
     * even if the write fails.
     */
    public static void saveData(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
