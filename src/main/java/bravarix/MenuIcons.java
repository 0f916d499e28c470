package bravarix;

/**
 * The images of menus, loaded at start-up on the SWT thread. The code shows none yet.
 */
public final class MenuIcons {
    private MenuIcons() {
    }

    public static void init() {
    }
}
