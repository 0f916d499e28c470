package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * A {@link RowContext} with the position of the row's cell.
 */
public class ExtendedRowContext extends RowContext {
    /**
     * The left and the top of the cell.
     */
    public final int x, y;

    public ExtendedRowContext(int x, int y, boolean drawFocus, Color background, @NotNull ColorScheme colorScheme, Icon signatureIcon, Icon refIcon, int zoom) {
        super(colorScheme, drawFocus, background, signatureIcon, refIcon, zoom);
        this.x = x;
        this.y = y;
    }
}
