package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of the rows of a tree.
 */
public interface ColorScheme {

    /**
     * @return the background of the row, or null for the default.
     */
    @Nullable
    Color getColor(@NotNull ItemDrawer drawer, boolean selected);

    @Nullable
    Color getTextColor(@NotNull ItemDrawer palette, boolean state);
}
