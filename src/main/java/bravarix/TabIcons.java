package bravarix;

/**
 * The images of tabs, loaded at start-up on the SWT thread. The code shows none yet.
 */
public final class TabIcons {
    private TabIcons() {
    }

    public static void init() {
    }
}
