package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref label drawn with the colours of its ref; the branch checked out is drawn bold and with its mark.
 */
public abstract class LabelCell extends LabelRenderer
{
    protected LabelCell(final @NotNull Ref3 ref, final @NotNull String text, final @NotNull ItemDrawer palette, @Nullable RowContext context, int maxWidth)
    {
        super(ref, text, palette, context, maxWidth);
    }

    /**
     * @param fgRef     the border
     * @param bgRef     the fill
     * @param bgDiff    the fill of the sign part
     * @param fgText    the text colour
     * @param textFont  the font of the texts beside the ref's name
     * @param nameFont  the font of the ref's name
     * @return the right edge
     */
    protected abstract int drawLabel(int left, int y, int h, final @NotNull RowContext context, final GC gc, String text, final @Nullable Color fgRef, final @Nullable Color bgRef, @Nullable final Color bgDiff, final Color fgText, final Font textFont, final Font nameFont);

    @Override
    public int draw(int left, int y, int h, boolean active, RowContext context, GC gc)
    {
        setTopAndHeight(left, h);
        final Font font = gc.getFont();
        try
        {
            final int right = drawLabel(left, y, h, context, gc, getText(), getBorderColor(), getRefColor(), getAccentColor(), resolveTextColor(context), font, isActive() ? AppUi.getResources().getBoldFont() : font);
            setBottom(right);
            return right;
        }
        finally
        {
            gc.setFont(font);
        }
    }

    protected final boolean isIconVisible()
    {
        return isActive();
    }
}
