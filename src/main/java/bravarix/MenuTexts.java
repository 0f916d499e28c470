package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of menu items.
 */
public final class MenuTexts {
    private MenuTexts() {
    }

    /**
     * The label of an item that asks for more before it acts (opens a dialog).
     */
    @NotNull
    public static String withEllipsis(@NotNull String label) {
        return label + Translator2.ellipsis;
    }
}
