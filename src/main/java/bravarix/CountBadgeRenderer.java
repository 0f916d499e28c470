/*
 * Draws a rounded badge that starts with a coloured section, then an optional icon, then the name
 * text. When showCounts is set, the section holds the formatted addition and deletion counts;
 * otherwise, in compact mode, it holds a sign glyph. In compact mode the static helpers also size
 * and paint a dot on the badge's left edge, and SimpleLabelRenderer uses the same helpers.
 * drawLabel measures and lays everything out first, and paints only if the border, fill and text
 * colours are all present. It returns the right edge either way.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CountBadgeRenderer extends LabelCell
{
    @Nullable private final Integer additions, deletions;
    private final boolean compact;
    private final boolean showCounts;

    public static int computeSpacing(int h, boolean compact)
    {
        // Outside compact mode the spacing is 0, which turns the dot off. Otherwise it is a
        // quarter of the height, truncated: h=17 gives 4.
        return !compact ? 0 : (int)(h / 4.0);
    }

    public static int computeRadius(int spacing)
    {
        // spacing=4 gives min(6, 6)=6, and spacing=1 gives min(1, 0)=0.
        return spacing == 0 ? 0 : Math.min((spacing * 5) / 3, 2 * spacing - 2);
    }

    public static void drawDot(int spacing, int left, int y, int h, final Color color, final GC gc)
    {
        if (spacing == 0)
            return;
        gc.setForeground(color);
        gc.setBackground(color);
        int r = computeRadius(spacing);
        int cy = y + h / 2;
        int n = 2 * spacing;
        // The dot has diameter 2*spacing, is centred on the row and starts r pixels left of left:
        // spacing 4 with r=6 spans left-6 to left+2.
        gc.drawOval(left - r, cy - spacing, n, n);
        gc.fillOval(left - r, cy - spacing, n, n);
    }

    public CountBadgeRenderer(final @NotNull Ref3 ref, final @NotNull String text, boolean compact, @Nullable Integer additions, @Nullable Integer deletions, final @NotNull ItemDrawer palette, @Nullable RowContext context, int maxWidth, boolean showCounts)
    {
        super(ref, text, palette, context, maxWidth);
        this.compact = compact;
        this.additions = additions;
        this.deletions = deletions;
        this.showCounts = showCounts;
    }

    @Override
    protected int drawLabel(int left, int y, int h, final @NotNull RowContext context, final GC gc, String text, final @Nullable Color fgRef, final @Nullable Color bgRef, @Nullable final Color bgDiff, final Color fgText, final Font textFont, final Font nameFont)
    {
        // The label height comes from the name font, while the counts are measured in the text
        // font set next.
        gc.setFont(nameFont);
        int tw = measureText(text, gc);
        int th = gc.getFontMetrics().getHeight();

        gc.setFont(textFont);
        int cth = gc.getFontMetrics().getHeight();

        String countText = "";
        int signWidth = 0;
        // Counts mode sizes the section to the count string. Otherwise only compact mode reserves
        // glyph width, laneX(scale).
        if (showCounts)
        {
            if (additions != null || deletions != null)
            {
                if (additions != null)
                    countText = CountFormatter.formatAdditions(additions);
                if (deletions != null)
                    countText += CountFormatter.formatDeletions(deletions);
                signWidth = measureText(countText, gc);
            }
        }
        else
        {
            if (compact)
                signWidth = laneX(context.scale);
        }

        int paddingX = 2;
        int top = plusOne(y);
        int h2 = minusThree(h);
        // The section is at least two thirds of h2, widened to fit the content plus 2 pixels on
        // each side: h2=17 gives 11, and 20-pixel counts give 24.
        int circleWidth = Math.max(h2 * 2 / 3, paddingX + signWidth + paddingX);

        final int spacing = computeSpacing(h2, compact);

        // The badge is shifted right by the dot radius, so the dot drawn at left2 - r begins at
        // left.
        int left2 = left + computeRadius(spacing);
        @Nullable Icon icon = isIconVisible() ? context.refIcon : null;
        int iconLeft = left2 + circleWidth + paddingX;
        int textLeft = iconLeft;
        if (icon != null)
            textLeft += icon.getWidth() + 4;
        int right2 = textLeft + tw + paddingX;
        if (fgRef != null && bgRef != null && fgText != null)
        {
            final Color gcBg = gc.getBackground();
            final Color gcFg = gc.getForeground();
            try
            {
                drawRoundedBox(left2, right2, top, h2, fgRef, bgRef, left2, circleWidth, bgDiff, gc);
                if (spacing > 0)
                {
                    drawDot(spacing, left2, top, h2, bgDiff != null ? bgDiff : fgRef, gc);
                    // Fills the left half of the section in the colour drawDot left as background.
                    // This squares the section's rounded corners under the dot.
                    gc.fillRectangle(left2, top, circleWidth / 2, h2 + 1);
                }

                if (showCounts)
                {
                    if (countText.length() > 0)
                    {
                        gc.setForeground(context.colorScheme.getSignColor());
                        // Centres the count text horizontally in the coloured section.
                        drawText(gc, left2 + (circleWidth - signWidth) / 2, y, h2, cth, countText);
                    }
                }
                else
                {
                    if (compact)
                    {
                        int cx = left2 + (circleWidth - signWidth) / 2;
                        drawSignWithCounts(cx, y + 1, signWidth, h2, context.scale, context.colorScheme.getSignColor(), additions, deletions, gc);
                    }
                }

                gc.setForeground(fgText);
                if (icon != null)
                    icon.draw(iconLeft, y, h2, gc);
                gc.setFont(nameFont);
                drawText(gc, textLeft, y, h2, th, text);
            }
            finally
            {
                gc.setBackground(gcBg);
                gc.setForeground(gcFg);
            }
        }
        // The same right edge is returned whether or not anything was painted, so the layout
        // doesn't depend on the colours.
        return right2;
    }
}
