package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of the rows of a tree.
 */
public interface ColorScheme {

    /**
     * Sets the tints of removed, added and changed lines.
     */
    static void init(@NotNull ColorBlender removed, @NotNull ColorBlender added, @NotNull ColorBlender changed) {
        Tints.removed = removed;
        Tints.added = added;
        Tints.changed = changed;
    }

    /**
     * @return the background of the row, or null for the default.
     */
    @Nullable
    Color getColor(@NotNull ItemDrawer drawer, boolean selected);

    @Nullable
    Color getTextColor(@NotNull ItemDrawer palette, boolean state);

    final class Tints {
        static ColorBlender removed;
        static ColorBlender added;
        static ColorBlender changed;
    }
}
