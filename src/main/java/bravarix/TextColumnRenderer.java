package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class TextColumnRenderer<T> extends BaseColumnRenderer {
    protected abstract int measureText(GC gc);

    protected abstract String formatHash(T value);

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event) {
        return this.measureText(gc);
    }

    protected void paintValue(CommitRow item,
                              @NotNull ItemList items,
                              int width,
                              int index,
                              int y,
                              int startX,
                              int rowWidth,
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
            gc.drawString(this.formatHash((T) value), index, startX);
        }
    }

    @Override
    protected void reset() {
    }

    public void appendValue(CommitRow item, StringBuilder builder) {
        Object value = item.getValue();
        if (value != null) {
            builder.append(this.formatHash((T) value));
        }

    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        appendValue((CommitRow)item, builder);
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int index, int y, int startX, int rowWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        paintValue((CommitRow)item, items, width, index, y, startX, rowWidth, columnWidth, height, selected, focused, drawFocus, bgColor, fgColor, gc, display, event);
    }
}
