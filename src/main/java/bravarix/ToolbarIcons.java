package bravarix;

/**
 * The tool bar's images (the Open File button), loaded at start-up on the SWT thread.
 */
public final class ToolbarIcons {
    private ToolbarIcons() {
    }

    public static void init() {
        Icons.getOpenIcon();
    }
}
