/*
 * Paints a right-aligned date column. Subclasses supply each row's date through commitDate, and a
 * null date leaves the cell empty and adds no text. Width is measured from relative-formatted
 * dates with every digit replaced by 9, and painting uses the same relative formatter. Text export
 * uses the absolute formatter instead.
 */
package bravarix;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DateColumnRenderer<T> extends BaseColumnRenderer {

    private final DateFormats dateFormats;

    @Nullable
    protected abstract Date commitDate(T item);

    protected DateColumnRenderer(@NotNull DateFormats dateFormats) {
        this.dateFormats = dateFormats;
    }

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event) {
        // The set removes duplicate masked strings, so rows whose dates share one shape are
        // measured only once.
        Set entries = new HashSet();

        for (int i = 0; i < items.size(); i++) {
            T item = (T)items.get(i);
            // Null items and items without a date add nothing to the measurement.
            if (item != null) {
                String str = formatDate(item);
                if (str != null) {
                    // replace every digit by '9' so the widest possible text is measured
                    StringBuilder b = new StringBuilder();

                    for (int j = 0; j < str.length(); j++) {
                        char ch = str.charAt(j);
                        if (Character.isDigit(ch)) {
                            // For example "3 days" and "7 days" both become "9 days" and count
                            // once.
                            b.append("9");
                        } else {
                            b.append(ch);
                        }
                    }

                    entries.add(b.toString());
                }
            }
        }

        // With no dated items the loop does not run and the width is 0.
        int max = 0;

        String entry;

        // The update part runs after each body, so max takes in every entry, including the last.
        for(Iterator it = entries.iterator(); it.hasNext(); max = Math.max(max, gc.stringExtent(entry).x)) {
            entry = (String)it.next();
        }

        return max;
    }

    protected void paintDate(T item,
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
        String dateStr = formatDate(item);
        if (dateStr != null) {
            // The right edge of the text sits at x + cellWidth. With x=10, cellWidth=100 and text
            // 60 wide, drawing starts at 50; text wider than the cell starts left of x.
            gc.drawString(dateStr, x + cellWidth - gc.stringExtent(dateStr).x, y);
        }
    }

    @Nullable
    private String formatDate(T item) {
        Date date = commitDate(item);
        return date != null ? dateFormats.getRelativeFormatter().format(date) : null;
    }

    @Override
    protected void reset() {
    }

    public void appendDate(T item, StringBuilder builder) {
        Date date = commitDate(item);
        if (date != null) {
            // Export goes through the absolute formatter's format object, not the relative text
            // that is painted.
            builder.append(dateFormats.getAbsoluteFormatter().getFormat().format(date));
        }
    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        appendDate((T)item, builder);
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int x, int row, int y, int cellWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        paintDate((T)item, items, width, x, row, y, cellWidth, columnWidth, height, selected, focused, drawFocus, bgColor, fgColor, gc, display, event);
    }
}
