/*
 * Holds selected items as a read-only list, an optional superset that must contain every selected
 * item, and a count the constructor does not check against either list.
 */
package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionSet {

    /**
     * Selected items.
     */
    private final List items;

    /**
     * Superset of selected items. If not {@code null} contains all items.
     */
    private final List superset;

    private final int count;

    public SelectionSet(@NotNull List items, @Nullable List superset, int count) {
        assert items != null;
        // A null superset skips the containment check.
        Assertions.check(superset == null || superset.containsAll(items));
        // Only items gets a read-only view; the superset is stored exactly as passed.
        this.items = Collections.unmodifiableList(items);
        this.superset = superset;
        this.count = count;
    }

    public @NotNull List getItems() {
        assert items != null;
        return items;
    }

    public @Nullable List getSuperset() {
        return superset;
    }

    public int getCount() {
        return count;
    }
}
