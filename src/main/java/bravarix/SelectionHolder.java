package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection the revisions panel is narrowed to (none: all revisions), and the order of its rows. Listeners are
 * told of a change on the thread that made it.
 */
public class SelectionHolder {
    private final List<Consumer<ItemSelection>> listeners = new ArrayList<>();
    @Nullable
    private ItemSelection filter;

    public void addListener(@NotNull Consumer<ItemSelection> listener) {
        listeners.add(listener);
    }

    @Nullable
    public ItemSelection getFilter() {
        return filter;
    }

    /**
     * @return newest first
     */
    @NotNull
    public SortOrder getSortOrder() {
        return SortOrder.descending;
    }

    public void setSelection(@Nullable ItemSelection selection) {
        filter = selection;
        for (Consumer<ItemSelection> listener : new ArrayList<>(listeners)) {
            listener.accept(selection);
        }
    }
}
