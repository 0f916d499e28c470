/*
 * Paints a text column from each CommitRow's value, formatted by the subclass's formatValue, and
 * exports the same formatted string as text. Column width comes only from measureText and does not
 * depend on the rows. Painting and export both skip a null value.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class TextColumnRenderer<T> extends BaseColumnRenderer {
    protected abstract int measureText(GC gc);

    protected abstract String formatValue(T value);

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event) {
        // The item list is ignored; the width depends only on the GC.
        return this.measureText(gc);
    }

    protected void paintValue(CommitRow item,
                              @NotNull ItemList items,
                              int width,
                              int x,
                              int row,
                              int y,
                              int cellWidth,
                              int columnWidth,
                              int height,
                              boolean selected,
                              boolean focused,
                              boolean drawFocus,
                              Color bgColor,
                              Color fgColor,
                              GC gc,
                              Display display,
                              Event event) {
        Object value = item.getValue();

        if (value != null) {
            // The text is drawn from the cell's left edge at x, with no alignment or clipping to
            // cellWidth.
            gc.drawString(this.formatValue((T) value), x, y);
        }
    }

    @Override
    protected void reset() {
    }

    public void appendValue(CommitRow item, StringBuilder builder) {
        Object value = item.getValue();
        if (value != null) {
            // Export uses the same formatValue as painting, so the exported text matches what is
            // drawn.
            builder.append(this.formatValue((T) value));
        }

    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        // Casts to CommitRow, so any other RowItem throws ClassCastException.
        appendValue((CommitRow)item, builder);
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int x, int row, int y, int cellWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        paintValue((CommitRow)item, items, width, x, row, y, cellWidth, columnWidth, height, selected, focused, drawFocus, bgColor, fgColor, gc, display, event);
    }
}
