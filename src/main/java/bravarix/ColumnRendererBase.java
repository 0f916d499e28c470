/*
 * Measures, paints and copies a column whose per-row text comes from authorIfChanged, which sees
 * each row together with the row just above it in the item list. The width is the widest text
 * extent over all rows. Painting draws the row's text with a transparent background at the cell's
 * x and y, and copying passes no previous row.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column showing a text that depends on the row above it.
 */
public abstract class ColumnRendererBase<T> extends BaseColumnRenderer {

    /**
     * @param previous the row above, or null
     * @return the text of the row, or null for none
     */
    @Nullable
    protected abstract String authorIfChanged(@NotNull T row, @Nullable T previous);

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event) {
        // Rows without text add nothing, so an empty list or all-null texts give width 0.
        int max = 0;
        for (int i = 0; i < items.size(); i++) {
            String text = textAt(items, i);
            if (text != null) {
                max = Math.max(max, gc.stringExtent(text).x);
            }
        }
        return max;
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int x, int row, int y, int cellWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        String text = textAt(items, row);
        if (text != null) {
            gc.drawString(text, x, y, true);
        }
    }

    @Override
    protected void reset() {
    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        String text = authorIfChanged((T) item, null);
        if (text != null) {
            builder.append(text);
        }
    }

    @Nullable
    private String textAt(@NotNull ItemList items, int index) {
        // Row 0 has no row above, so it gets null as its previous row.
        return authorIfChanged((T) items.get(index), index > 0 ? (T) items.get(index - 1) : null);
    }
}
