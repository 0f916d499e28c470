package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A column of a {@link TreeViewImpl}. For each paint, {@link RowMetrics} measures the columns,
 * then paints the visible rows cell by cell, then resets the columns.
 */
public abstract class BaseColumnRenderer {

    /**
     * @param items the rows to paint
     * @param width the width of the tree
     * @return the width the column needs, or -1 to take the width the other columns leave
     */
    protected abstract int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event);

    /**
     * Paints the cell of a row.
     *
     * @param items     the rows painted, as for {@link #measureWidth}
     * @param width     the width of the tree
     * @param x         the left of the cell
     * @param row       the index of the item in {@code items}
     * @param y         the top of the cell
     * @param cellWidth the width of the cell
     */
    protected abstract void paintItem(RowItem item, @NotNull ItemList items, int width, int x, int row, int y, int cellWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event);

    /**
     * Ends a paint.
     */
    protected abstract void reset();

    /**
     * Appends the text of the cell, to copy it.
     */
    public abstract void appendItem(RowItem item, StringBuilder builder);

    /**
     * Paints across the rows of the column, before the cells.
     */
    protected void paintList(List children, int y, int itemCount, int width, int height, boolean selected, boolean focused, Color bgColor, Color fgColor, Color[] textColors, GC gc, Event event) {
    }

    /**
     * Writes the tooltip of the cell: by default its text.
     *
     * @param x the point in the cell
     */
    protected void drawRefs(@NotNull RowItem item, int x, @NotNull ContentSink sink, RefStatus status) {
        StringBuilder builder = new StringBuilder();
        appendItem(item, builder);
        sink.appendText(builder.toString());
    }
}
