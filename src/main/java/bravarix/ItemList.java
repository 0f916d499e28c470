/*
 * Wraps a list of rows for size and index access; reads go straight to the given list, so later
 * changes to it show through.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows a column paints at once.
 */
public final class ItemList {
    private final List items;

    public ItemList(@NotNull List items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    @Nullable
    public Object get(int index) {
        return items.get(index);
    }
}
