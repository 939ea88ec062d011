/*
 * Logs a formatted warning tagged with the owner's simple class name; String.format throws if the
 * format and arguments disagree.
 */
package logging;

import android.util.Log;

public final class Logger {

    public static void log(Object owner, String format, Object... args) {
        Log.w(owner.getClass().getSimpleName(), String.format(format, args));
    }
}
