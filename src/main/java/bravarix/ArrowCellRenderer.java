/*
 * Draws a right-pointing triangle in a row cell, sized from the row height and either filled or
 * outlined in the arrow colour from the row context's colour scheme. draw stores the cell's left x
 * and height through setTopAndHeight, paints, stores the arrow's right x with setBottom and
 * returns that x. With no context or no arrow colour nothing is painted, but the same extent is
 * still reported.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ArrowCellRenderer extends CellRenderer
{
    /**
     * True paints a solid triangle; false draws a 2-pixel outline inset by 2 pixels.
     */
    private final boolean filled;

    public ArrowCellRenderer(boolean filled, final @NotNull ItemDrawer palette)
    {
        super(palette, Integer.MAX_VALUE);
        this.filled = filled;
    }

    @Override
    public int draw(int left, int y, int h, boolean active, RowContext context, GC gc)
    {
        // Active rows shift the arrow 4 pixels to the right.
        if (active)
            left += 4;

        setTopAndHeight(left, h);
        @Nullable final Color fg = context != null ? context.colorScheme.getArrowColor(context.state) : null;

        // The width comes from the full height, before it is reduced below.
        int w = arrowWidth(h);
        int x2 = left + w - 1;

        if (fg != null)
        {
            y = plusOne(y);
            h = minusThree(h);

            // Centres the arrow vertically: with h=20, w=12 and h becomes 17, so kx=2, ky1=y+2,
            // ky2=y+15, then 16 after the odd-span fix, and med=y+9.
            int kx = Math.max(0, (h - w) / 2);
            int ky1 = y + kx;
            int ky2 = y + h - kx;
            // An even span puts the tip exactly on the integer midpoint.
            if ((ky2 - ky1) % 2 != 0)
                ky2++;
            int med = (ky2 + ky1) / 2;
            if (Platform.needsPolygonShift())
            {
                ky1--;
                med--;
                ky2--;
            }
            if (filled)
            {
                // The GC colours are restored in finally so that later cells draw with the state
                // they expect.
                Color gcBg = gc.getBackground();
                try
                {
                    gc.setBackground(fg);
                    gc.fillPolygon(new int[]{left, ky1, left, ky2, x2, med});
                }
                finally
                {
                    gc.setBackground(gcBg);
                }
            }
            else
            {
                int[] triangle = {left + 2, ky1 + 2, left + 2, ky2 - 2, x2 - 2, med};

                int lineWidth = gc.getLineWidth();
                Color gcFg = gc.getForeground();
                try
                {
                    gc.setLineWidth(2);
                    gc.setForeground(fg);
                    gc.drawPolygon(triangle);
                }
                finally
                {
                    gc.setLineWidth(lineWidth);
                    gc.setForeground(gcFg);
                }
            }
        }
        setBottom(x2);
        return x2;
    }

    private int arrowWidth(int h)
    {
        // Capped at 14 pixels, otherwise 60% of the height with integer division: h=20 gives 12.
        return Math.min(14, 6 * h / 10);
    }
}
