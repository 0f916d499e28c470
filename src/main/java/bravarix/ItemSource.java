package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives a list of items, e.g. the commits to show.
 */
public interface ItemSource {
    /**
     * @return the items, or null if there are none to give
     */
    @Nullable
    List fetchItems();

    @NotNull
    static ItemSource of(@NotNull List items) {
        return () -> items;
    }
}
