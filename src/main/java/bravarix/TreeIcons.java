package bravarix;

/**
 * The images of trees, loaded at start-up on the SWT thread. The code shows none yet.
 */
public final class TreeIcons {
    private TreeIcons() {
    }

    public static void init() {
    }
}
