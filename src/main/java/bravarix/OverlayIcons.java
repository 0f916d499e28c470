package bravarix;

/**
 * The images of overlays, loaded at start-up on the SWT thread. The code shows none yet.
 */
public final class OverlayIcons {
    private OverlayIcons() {
    }

    public static void init() {
    }
}
