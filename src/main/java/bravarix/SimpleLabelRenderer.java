/*
 * Draws a rounded label around the text. When withCount is set, it adds a coloured tail after the
 * text that ends in a dot in the row context's dot colour. Layout is computed first, and painting
 * happens only if the border, fill and text colours all resolve. The extent is recorded and the
 * right edge returned in every case.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SimpleLabelRenderer extends LabelRenderer
{
    private final boolean withCount;

    public SimpleLabelRenderer(@NotNull Ref3 ref, @NotNull String text, boolean withCount, @NotNull ItemDrawer palette, @Nullable RowContext rowContext, int maxWidth)
    {
        super(ref, text, palette, rowContext, maxWidth);
        this.withCount = withCount;
    }

    @Override
    public int draw(int left, int y, int h, boolean active, RowContext context, GC gc)
    {
        setTopAndHeight(left, h);
        String text = getText();
        @Nullable Color fgRef = getBorderColor();
        @Nullable Color bgRef = getRefColor();
        @Nullable Color bgDiff = getAccentColor();
        @Nullable Color fgText = resolveTextColor(context);

        int tw = measureText(text, gc);
        int th = gc.getFontMetrics().getHeight();

        int top = plusOne(y);
        int h2 = minusThree(h);
        int left3 = left + 2;
        int right2 = left3 + tw + 2;

        int spacing = CountBadgeRenderer.computeSpacing(h2, withCount);
        // The tail width is at least two thirds of h2: h2=17 gives max(11, computeRadius(4)=6)=11.
        // Without a count it is 0, which drops the tail.
        int radius = withCount ? Math.max(h2 * 2 / 3, CountBadgeRenderer.computeRadius(spacing)) : 0;

        int left4 = right2;
        int right3 = left4 + radius;
        if (fgRef != null && bgRef != null && fgText != null)
        {
            final Color gcBg = gc.getBackground();
            final Color gcFg = gc.getForeground();
            try
            {
                drawRoundedBox(left, right3, top, h2, fgRef, bgRef, left4, radius, bgDiff, gc);
                if (radius > 0 && spacing > 0)
                {
                    // Fills the tail's right half, plus one pixel, in the section colour, so its
                    // corners are square under the dot centred on right3.
                    gc.fillRectangle(left4 + radius - radius / 2 + 1, top, radius / 2, h2 + 1);
                    // context is dereferenced here, so it must be non-null whenever the tail is
                    // drawn.
                    CountBadgeRenderer.drawDot(spacing, right3, top, h2, context.dotColor, gc);
                }

                gc.setForeground(fgText);
                drawText(gc, left3, y, h2, th, text);
            }
            finally
            {
                gc.setBackground(gcBg);
                gc.setForeground(gcFg);
            }
        }
        setBottom(right3);
        return right3;
    }
}
