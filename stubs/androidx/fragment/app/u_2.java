package androidx.fragment.app;

/**
 * Stand-in for a renamed library internal that the project uses as a font selector:
 * {@code mode} is 0 for FontInfo entries, 1 for FontFileEntry entries.
 */
public final class u_2 {
    public final int mode;

    public u_2(int mode) {
        this.mode = mode;
    }
}
