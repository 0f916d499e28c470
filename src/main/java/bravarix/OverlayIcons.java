package bravarix;

/**
 * The images of overlays, loaded at start-up on the SWT thread; the program has none.
 */
public final class OverlayIcons {
    private OverlayIcons() {
    }

    public static void init() {
    }
}
