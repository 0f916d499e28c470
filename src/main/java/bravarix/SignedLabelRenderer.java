/*
 * Draws a tag-shaped label, pointed on the left and square on the right. When the ref is signed, a
 * signature icon comes before the text. The outline uses the border colour, blended with the fill
 * colour when the ref is not current. The extent is recorded with setBottom only when the colours
 * allow painting.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SignedLabelRenderer extends LabelRenderer
{
    @NotNull private final Ref3 ref;

    public SignedLabelRenderer(@NotNull Ref3 ref, String text, @NotNull ItemDrawer palette, @Nullable ExtendedRowContext extendedRowContext, int maxWidth)
    {
        super(ref, text, palette, extendedRowContext, maxWidth);
        this.ref = ref;
    }

    @Override
    public int draw(int left, int y, int h, boolean active, RowContext context, GC gc)
    {
        setTopAndHeight(left, h);
        // context is dereferenced here, so it must be non-null for this call.
        @Nullable Icon icon = this.ref.getSignatureStatus() == SignatureStatus.signed ? context.signatureIcon : null;
        int iconWidth = icon != null ? icon.getWidth() + 4 : 0;
        String text = getText();
        int top = plusOne(y);
        int h2 = minusThree(h);
        // The point's length is half the inner height: h2=17 gives 8, and the text area then
        // starts 10 pixels plus the icon width in.
        int topOffset = h2 / 2;
        int left2 = topOffset + 2 + iconWidth;
        int textWidth = measureText(text, gc);
        int th = gc.getFontMetrics().getHeight();

        // With left=0, no icon and 40-pixel text, right=0+10+40+2=52.
        int right = left + left2 + textWidth + 2;
        @Nullable final Color fgRef = getBorderColor();
        @Nullable final Color bgRef = getRefColor();
        @Nullable final Color fgText = resolveTextColor(context);
        if (fgRef != null && bgRef != null && fgText != null)
        {
            Color bgDiff = fgRef;
            // tag shape: pointed on the left, square on the right
            int[] polygon = new int[]{left, top + h2 / 2, left + topOffset, top + h2 - 1, right, top + h2 - 1, right, top, left + topOffset, top};
            if (!getRef().isCurrent())
            {
                // Mixes the fill and border colours with factor 0.3 for refs that are not current.
                bgDiff = ColorBlender.blend(bgRef, bgDiff, 0.3).toColor();
            }
            Color gcBg = gc.getBackground();
            Color gcFg = gc.getForeground();
            try
            {
                gc.setForeground(bgDiff);
                gc.setBackground(bgRef);
                gc.fillPolygon(polygon);
                gc.drawPolygon(polygon);
                gc.setForeground(fgText);
                int x = left + topOffset;
                if (icon != null)
                {
                    icon.draw(x, y, h2, gc);
                    x += iconWidth;
                }
                drawText(gc, x, y, h2, th, text);
            }
            finally
            {
                gc.setBackground(gcBg);
                gc.setForeground(gcFg);
            }
            // When nothing is painted, getBottom keeps its previous value.
            setBottom(right);
        }
        return right;
    }
}
