/*
 * Stores the application context in a static field when the Application is created, so code
 * without its own Context can reach it.
 */
package app.browser.core;

import android.app.Application;
import android.content.Context;

public final class BrowserApp extends Application {
    public static Context appContext;
    public static boolean enabled;
    public static boolean initialized;

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
