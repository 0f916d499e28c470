/*
 * Base for labels tied to a ref. It holds the ref, the text and an optional row context, and
 * resolves the border, fill and accent colours through the context's colour scheme; each getter
 * returns null when there is no context. Its static helpers paint rounded boxes, optionally with a
 * coloured section inside. drawLabelBox lays out and paints a plain text box without needing an
 * instance.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LabelRenderer extends CellRenderer
{
    @NotNull private final Ref3 ref;
    @NotNull private final String text;
    @Nullable private final RowContext rowContext;

    /**
     * The right edge is the clamped text width plus 2 pixels of padding on each side: left=10 and
     * width 30 give 44. Nothing is painted unless fg and bgRef are present, and afterwards only
     * the foreground is restored.
     */
    public static int drawLabelBox(int left, int y, int h, final GC gc, String text, final @Nullable Color fg, final @Nullable Color bgRef, final Color fgText, int maxWidth)
    {
        int textWidth = measureClampedWidth(text, gc, maxWidth);
        int textHeight = gc.getFontMetrics().getHeight();

        int paddingX = 2;
        int textLeft = left + paddingX + 1;
        int right = left + paddingX + textWidth + paddingX;
        if (fg != null && bgRef != null)
        {
            int top = plusOne(y);
            int h2 = minusThree(h);
            drawRoundedBox(left, right, top, h2, fg, bgRef, 0, 0, null, gc);
            Color gcFg = gc.getForeground();
            try
            {
                gc.setForeground(fgText);
                drawTruncatedText(gc, textLeft, y, h2, textHeight, text, maxWidth);
            }
            finally
            {
                gc.setForeground(gcFg);
            }
        }
        return right;
    }

    protected static void drawRoundedBox(int left, int right, int y, int h, final Color fg, final Color bgRef, int left2, int circleWidth, final @Nullable Color bgDiff, final GC gc)
    {
        // Corner radius is 4 for heights below 24 pixels, otherwise 6.
        int round = h < 24 ? 4 : 6;
        gc.setBackground(bgRef);
        gc.setForeground(fg);
        // The fill is one pixel taller than the outline, so it covers the row under the outline's
        // bottom edge.
        gc.fillRoundRectangle(left, y, right - left, h + 1, round, round);
        gc.drawRoundRectangle(left, y, right - left, h, round, round);
        // A circleWidth of 0 skips the section; drawLabelBox passes 0 to get a plain box.
        if (circleWidth > 0)
        {
            // When there is no accent colour, the section takes the border colour.
            gc.setBackground(bgDiff != null ? bgDiff : fg);
            gc.fillRoundRectangle(left2, y, circleWidth, h + 1, round, round);
        }
    }

    protected LabelRenderer(final @NotNull Ref3 ref, final @NotNull String text, final @NotNull ItemDrawer palette, @Nullable RowContext rowContext, int maxWidth)
    {
        super(palette, maxWidth);
        this.ref = ref;
        this.text = text;
        this.rowContext = rowContext;
    }

    protected final @Nullable Color getRefColor()
    {
        return resolveRefColor(ref);
    }

    protected final @Nullable Color resolveRefColor(final Ref3 target)
    {
        return rowContext != null ? rowContext.colorScheme.getRefColor(getPalette(), target, rowContext.state) : null;
    }

    protected final @Nullable Color getAccentColor()
    {
        // The hook below is overridable, so subclasses can change how the accent is chosen.
        return rowContext != null ? resolveAccentColor(ref, rowContext.colorScheme) : null;
    }

    protected @Nullable Color resolveAccentColor(final @NotNull Ref3 ref, final @NotNull ColorScheme scheme)
    {
        // The base lookup passes no second ref.
        return scheme.getRefAccentColor(ref, null);
    }

    protected final @Nullable Color getBorderColor()
    {
        return rowContext != null ? rowContext.colorScheme.getBorderColor() : null;
    }

    public final @NotNull Ref3 getRef()
    {
        return ref;
    }

    protected final @NotNull String getText()
    {
        return text;
    }

    protected final boolean isActive()
    {
        return ref.isActive();
    }
}
