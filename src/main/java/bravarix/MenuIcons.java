package bravarix;

/**
 * The images of menus, loaded at start-up on the SWT thread; the program has none.
 */
public final class MenuIcons {
    private MenuIcons() {
    }

    public static void init() {
    }
}
