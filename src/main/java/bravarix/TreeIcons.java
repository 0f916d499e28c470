package bravarix;

/**
 * The images of trees, loaded at start-up on the SWT thread; the program has none.
 */
public final class TreeIcons {
    private TreeIcons() {
    }

    public static void init() {
    }
}
