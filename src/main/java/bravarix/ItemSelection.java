package bravarix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A set of items the revisions panel is narrowed to.
 */
public final class ItemSelection {
    private final Set items;

    private ItemSelection(@NotNull List items) {
        this.items = new HashSet(items);
    }

    /**
     * @return the selection of the source's items (none if it gives none)
     */
    @NotNull
    public static ItemSelection of(@NotNull ItemSource source) {
        final List items = source.fetchItems();
        return new ItemSelection(items != null ? items : List.of());
    }

    public boolean contains(@NotNull Object item) {
        return items.contains(item);
    }
}
