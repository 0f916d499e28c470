package bravarix;

/**
 * The images of buttons, loaded at start-up on the SWT thread. The code shows none yet.
 */
public final class ButtonIcons {
    private ButtonIcons() {
    }

    public static void init() {
    }
}
