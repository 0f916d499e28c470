package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * What the cell renderers of a row need to know about it.
 */
public class RowContext {
    @NotNull
    public final ColorScheme colorScheme;
    /**
     * Whether the row is drawn as focused.
     */
    public final boolean state;

    public RowContext(@NotNull ColorScheme colorScheme, boolean state) {
        this.colorScheme = colorScheme;
        this.state = state;
    }
}
