package bravarix;

/**
 * The images of tabs, loaded at start-up on the SWT thread; the program has none.
 */
public final class TabIcons {
    private TabIcons() {
    }

    public static void init() {
    }
}
