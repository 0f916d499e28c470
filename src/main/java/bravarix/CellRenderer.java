/*
 * Base for cells drawn left to right across a row, where each subclass's draw paints at a given x
 * and returns its right edge. Subclasses record their horizontal extent through setTopAndHeight
 * and setBottom, and getTop and getBottom read it back. Both stay -1 until a draw sets them.
 * Shared static helpers adjust the row y and height, draw text that is cut in the middle to fit a
 * width, measure clamped widths, draw plus, minus and equals glyphs, and space lanes. The instance
 * maxWidth feeds measureText and drawText.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CellRenderer
{
    private final ItemDrawer palette;
    private final int maxWidth;
    /**
     * In the shown subclasses, top receives the cell's left x and bottom its right x.
     */
    private int top, bottom, height;

    /**
     * context may be null. The return value is the x of the cell's right edge.
     */
    public abstract int draw(int left, int y, int h, boolean active, @Nullable RowContext context, GC gc);

    protected static int plusOne(int y)
    {
        return y + 1;
    }

    protected static int minusThree(int h)
    {
        return h - 3;
    }

    protected static void drawTruncatedText(GC gc, int x, int y, int h, int textHeight, String text, int maxWidth)
    {
        // The DPI change is undone in finally, even if measuring or drawing throws.
        int dpi = DpiUtils.apply(gc);
        try
        {
            // Centres the text vertically: y=10, h=17 and textHeight=12 give 11 + (17-12+1)/2 =
            // 14.
            int y2 = plusOne(y) + Math.max(0, (h - textHeight + 1) / 2);
            // Text of two characters or fewer is drawn whole, even when it is too wide.
            if (text.length() > 2 && gc.stringExtent(text).x > maxWidth)
            {
                // binary search for the number of characters to cut so that the text fits
                int l = 0, r = text.length() - 1;
                // l is a cut that is too wide and r a cut treated as fitting. The loop narrows
                // them until they are adjacent and keeps r; an exact fit stops early. If even
                // cutting length-1 characters is too wide, that result is still drawn.
                while (r - l > 1)
                {
                    int c = (l + r) / 2;
                    int w = gc.stringExtent(ellipsize(text, c)).x;
                    if (w == maxWidth)
                    {
                        r = c;
                        break;
                    }
                    else if (w < maxWidth)
                        r = c;
                    else
                        l = c;
                }
                text = ellipsize(text, r);
            }
            gc.drawString(text, x, y2, true);
        }
        finally
        {
            DpiUtils.restore(gc, dpi);
        }
    }

    protected static int measureClampedWidth(String text, GC gc, int maxWidth)
    {
        return Math.min(gc.stringExtent(text).x, maxWidth);
    }

    protected static void drawSignWithCounts(int x, int y, int w, int h, int sign, final @NotNull Color fg, final @Nullable Integer additions, final @Nullable Integer deletions, final GC gc)
    {
        if (additions == null && deletions == null)
            return;

        // Each count is reduced to whether it is positive, and a null count counts as zero. The
        // sign is skipped only when both counts are null.
        drawSign(x, y, w, h, sign, fg, additions != null && additions > 0, deletions != null && deletions > 0, gc);
    }

    /**
     * Both flags draw a plus with a bar below it, additions alone a plus, deletions alone a minus,
     * and neither flag two horizontal bars. Only the line width is restored, so the foreground
     * stays fg.
     */
    public static void drawSign(int x, int y, int w, int h, int sign, final Color fg, final boolean additions, final boolean deletions, GC gc)
    {
        final int lineWidth = gc.getLineWidth();
        try
        {
            // A sign value of 2 gives 3-pixel lines and wider spacing for the bars.
            int thickness = sign == 2 ? 3 : 1;
            gc.setLineWidth(thickness);
            gc.setForeground(fg);
            int cx = x + w / 2;
            int cy = y + h / 2;
            // Half the arm length: w=h=11 at thickness 1 gives n=5.
            int n = (Math.min(w, h) - thickness) / 2;
            if (additions && deletions)
            {
                gc.drawLine(cx, cy - n - 2, cx, cy + n - 2);
                gc.drawLine(cx - n, cy - 2, cx + n, cy - 2);
                gc.drawLine(cx - n, cy + n + 1, cx + n, cy + n + 1);
            }
            else if (additions)
            {
                gc.drawLine(cx, cy - n, cx, cy + n);
                gc.drawLine(cx - n, cy, cx + n, cy);
            }
            else if (deletions)
            {
                gc.drawLine(cx - n, cy, cx + n, cy);
            }
            else
            {
                int nn = sign == 2 ? 2 : 1;
                gc.drawLine(cx - n, cy - nn, cx + n, cy - nn);
                gc.drawLine(cx - n, cy + nn + 1, cx + n, cy + nn + 1);
            }
        }
        finally
        {
            gc.setLineWidth(lineWidth);
        }
    }

    // replaces len characters in the middle of the text with "..."
    private static String ellipsize(String text, int len)
    {
        int full = text.length();
        int chop = len / 2;
        // Removes len characters centred on the middle: ("abcdefgh", 3) keeps "abc", adds "...",
        // keeps "gh", giving "abc...gh".
        return text.substring(0, full / 2 - chop) + "..." + text.substring(full / 2 + (len - chop));
    }

    public static int laneX(int lane)
    {
        // Lanes are 7 pixels apart starting at x=1: lane 2 gives 15.
        return 1 + 7 * lane;
    }

    protected CellRenderer(final @NotNull ItemDrawer palette, int maxWidth)
    {
        // -1 means that no draw has set an extent yet.
        top = -1;
        bottom = -1;
        this.palette = palette;
        this.maxWidth = maxWidth;
    }

    protected int measureText(final String text, final GC gc)
    {
        return measureClampedWidth(text, gc, maxWidth);
    }

    protected void drawText(GC gc, int x, int y, int h, int textHeight, String text)
    {
        drawTruncatedText(gc, x, y, h, textHeight, text, maxWidth);
    }

    protected final @Nullable Color resolveTextColor(@Nullable RowContext context)
    {
        return context != null ? context.colorScheme.getTextColor(palette, context.state) : null;
    }

    public final int getTop()
    {
        return top;
    }

    protected final void setTopAndHeight(int top, int height)
    {
        this.top = top;
        this.height = height;
    }

    public final int getBottom()
    {
        return bottom;
    }

    protected final void setBottom(int bottom)
    {
        this.bottom = bottom;
    }

    protected final ItemDrawer getPalette()
    {
        return palette;
    }
}
