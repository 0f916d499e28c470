package bravarix;

/**
 * The images of buttons, loaded at start-up on the SWT thread; the program has none.
 */
public final class ButtonIcons {
    private ButtonIcons() {
    }

    public static void init() {
    }
}
