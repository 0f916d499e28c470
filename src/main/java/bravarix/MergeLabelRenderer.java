/*
 * Draws a label for a pair of refs in two joined parts. A prefix box is filled with the other
 * ref's colour; a main box starts with a coloured section holding "=" or a sign glyph, followed by
 * an optional icon and the name text. Colours for both refs, plus the border and text colours,
 * must be available for anything to be painted, but the computed right edge is always returned.
 * The accent colour pairs this ref with the other ref.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeLabelRenderer extends LabelCell
{
    @NotNull private final String prefix;
    private final boolean offset;
    private final Ref3 otherRef;

    public MergeLabelRenderer(final @NotNull Ref3 ref, final @NotNull String text, final @NotNull String prefix, final @NotNull Ref3 otherRef, final @NotNull ItemDrawer palette, final @Nullable RowContext context, int maxWidth, boolean offset)
    {
        super(ref, text, palette, context, maxWidth);
        this.prefix = prefix;
        this.offset = offset;
        this.otherRef = otherRef;
    }

    @Override
    protected int drawLabel(int left, int y, int h, final @NotNull RowContext context, final GC gc, String text, final @Nullable Color fgRef, final @Nullable Color bgRef, @Nullable final Color bgDiff, final Color fgText, final Font textFont, final Font nameFont)
    {
        // The other ref's colour fills the prefix box.
        @Nullable final Color fgRef2 = resolveRefColor(otherRef);

        gc.setFont(nameFont);
        int tw = measureText(text, gc);
        int th = gc.getFontMetrics().getHeight();

        gc.setFont(textFont);
        int tw2 = measureText(prefix, gc);
        int th2 = gc.getFontMetrics().getHeight();

        String eq = "=";
        // offset chooses the width of "=" in the text font; otherwise laneX reserves width for a
        // sign glyph.
        int signWidth = offset ? measureText(eq, gc) : laneX(context.scale);

        int paddingX = 2;
        int top = plusOne(y);
        int h2 = minusThree(h);
        // With left=0 and a 20-pixel prefix, left2=2 and left3=24. With h2=17 and signWidth 8,
        // circleWidth=max(11, 12)=12 and iconLeft=38.
        int left2 = left + paddingX;
        int left3 = left2 + tw2 + paddingX;
        int circleWidth = Math.max(h2 * 2 / 3, paddingX + signWidth + paddingX);
        @Nullable Icon icon = isIconVisible() ? context.refIcon : null;
        int iconLeft = left3 + circleWidth + paddingX;
        int textLeft = iconLeft;
        if (icon != null)
            textLeft += icon.getWidth() + 4;
        int right2 = textLeft + tw + paddingX;
        if (fgRef != null && bgRef != null && fgText != null && fgRef2 != null)
        {
            final Color gcBg = gc.getBackground();
            final Color gcFg = gc.getForeground();
            try
            {
                // The first box spans the prefix through the section. The second box starts at
                // left3 and is drawn afterwards, so its section covers the first one's section.
                drawRoundedBox(left, left3 + circleWidth, top, h2, fgRef, fgRef2, left3, circleWidth, null, gc);
                drawRoundedBox(left3, right2, top, h2, fgRef, bgRef, left3, circleWidth, bgDiff, gc);

                if (offset)
                {
                    gc.setForeground(context.colorScheme.getSignColor());
                    drawText(gc, left3 + (circleWidth - signWidth) / 2, y, h2, th2, eq);
                }
                else
                {
                    // With both flags false, drawSign draws two horizontal bars.
                    drawSign(left3 + (circleWidth - signWidth) / 2, y + 1, signWidth, h2, context.scale, context.colorScheme.getSignColor(), false, false, gc);
                }

                gc.setForeground(fgText);
                if (icon != null)
                    icon.draw(iconLeft, y, h2, gc);
                // The prefix is drawn in the text font before the font is switched to the name
                // font.
                drawText(gc, left2, y, h2, th2, prefix);
                gc.setFont(nameFont);
                drawText(gc, textLeft, y, h2, th, text);
            }
            finally
            {
                gc.setBackground(gcBg);
                gc.setForeground(gcFg);
            }
        }
        return right2;
    }

    @Override
    protected @Nullable Color resolveAccentColor(final @NotNull Ref3 ref, final @NotNull ColorScheme scheme)
    {
        // Always pairs this renderer's own ref with otherRef, whatever ref is passed in.
        return scheme.getRefAccentColor(getRef(), otherRef);
    }
}
