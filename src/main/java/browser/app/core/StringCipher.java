package browser.app.core;

/**
 * Stands where the project's hidden strings are read. No decoder is written here: each
 * hidden string is handed back as it stands, so what it would name stays hidden.
 */
public final class StringCipher {

    public static String decode(String text) {
        return text;
    }
}
