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

    /**
     * @return the fill of a ref label: tags yellow, branches green
     */
    @Nullable
    default Color getRefColor(@NotNull ItemDrawer palette, @NotNull Ref3 ref, boolean state) {
        return ref.isTag() ? new Color(250, 232, 170) : new Color(196, 236, 196);
    }

    /**
     * @return the fill of the sign part of a ref label, for the ref compared with the other one (or alone)
     */
    @Nullable
    default Color getRefAccentColor(@NotNull Ref3 ref, @Nullable Ref3 other) {
        return ref.isTag() ? new Color(230, 190, 90) : new Color(120, 200, 120);
    }

    @NotNull
    default Color getBorderColor() {
        return new Color(128, 128, 128);
    }

    @NotNull
    default Color getSignColor() {
        return new Color(48, 48, 48);
    }

    @Nullable
    default Color getArrowColor(boolean state) {
        return new Color(96, 96, 96);
    }

    final class Tints {
        static ColorBlender removed;
        static ColorBlender added;
        static ColorBlender changed;
    }
}
