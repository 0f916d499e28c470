package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Returns a new list with the items in the order of the comparator.
     */
    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<? extends T> items, @NotNull Comparator<? super T> comparator) {
        final List<T> result = new ArrayList<>(items);
        result.sort(comparator);
        return result;
    }

    @NotNull
    public static <T> List<T> toList(@NotNull Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    /**
     * Returns a new list holding the items of all lists, in order.
     */
    @SafeVarargs
    @NotNull
    public static <T> List<T> concat(@NotNull List<? extends T>... lists) {
        final List<T> result = new ArrayList<>();
        for (List<? extends T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    @Nullable
    public static <T> T first(@NotNull Collection<? extends T> items) {
        return items.isEmpty() ? null : items.iterator().next();
    }

    /**
     * Searches a list sorted in the order of the comparison, which compares an element to the key
     * sought. Returns the index of a matching element, or else -(insertion point) - 1.
     */
    public static <T> int binarySearch(@NotNull List<? extends T> list, @NotNull ToIntFunction<? super T> comparison) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            final int cmp = comparison.applyAsInt(list.get(mid));
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }
}
