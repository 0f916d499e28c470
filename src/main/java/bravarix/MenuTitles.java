package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of the menu bar's menus.
 */
public final class MenuTitles {
    private MenuTitles() {
    }

    @NotNull
    public static String file() {
        return "File";
    }
}
