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

    private final DateFormats source;

    @Nullable
    protected abstract Date commitDate(T item);

    protected DateColumnRenderer(@NotNull DateFormats source) {
        this.source = source;
    }

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean table, GC gc, Display display, Event event) {
        Set entries = new HashSet();

        for (int i = 0; i < items.size(); i++) {
            T commit = (T)items.get(i);
            if (commit != null) {
                String str = formatDate(commit);
                if (str != null) {
                    // replace every digit by '9' so the widest possible text is measured
                    StringBuilder b = new StringBuilder();

                    for (int j = 0; j < str.length(); j++) {
                        char ch = str.charAt(j);
                        if (Character.isDigit(ch)) {
                            b.append("9");
                        } else {
                            b.append(ch);
                        }
                    }

                    entries.add(b.toString());
                }
            }
        }

        int max = 0;

        String entry;

        for(Iterator it = entries.iterator(); it.hasNext(); max = Math.max(max, gc.stringExtent(entry).x)) {
            entry = (String)it.next();
        }

        return max;
    }

    protected void paintDate(T item,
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
        String dateStr = formatDate(item);
        if (dateStr != null) {
            gc.drawString(dateStr, index + rowWidth - gc.stringExtent(dateStr).x, startX);
        }
    }

    @Nullable
    private String formatDate(T item) {
        Date date = commitDate(item);
        return date != null ? source.getRelativeFormatter().format(date) : null;
    }

    @Override
    protected void reset() {
    }

    public void appendDate(T item, StringBuilder builder) {
        Date date = commitDate(item);
        if (date != null) {
            builder.append(source.getAbsoluteFormatter().getFormat().format(date));
        }
    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        appendDate((T)item, builder);
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int index, int y, int startX, int rowWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        paintDate((T)item, items, width, index, y, startX, rowWidth, columnWidth, height, selected, focused, drawFocus, bgColor, fgColor, gc, display, event);
    }
}
