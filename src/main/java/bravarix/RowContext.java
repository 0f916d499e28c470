package bravarix;

import org.eclipse.swt.graphics.Color;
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
    /**
     * The row's background, for the dot of a label with a count.
     */
    public final Color dotColor;
    /**
     * The mark of a signed tag.
     */
    public final Icon signatureIcon;
    /**
     * The mark of the branch checked out.
     */
    public final Icon refIcon;
    /**
     * The scale factor (1, or 2 on a high-DPI screen).
     */
    public final int scale;

    public RowContext(@NotNull ColorScheme colorScheme, boolean state, Color dotColor, Icon signatureIcon, Icon refIcon, int scale) {
        this.colorScheme = colorScheme;
        this.state = state;
        this.dotColor = dotColor;
        this.signatureIcon = signatureIcon;
        this.refIcon = refIcon;
        this.scale = scale;
    }
}
