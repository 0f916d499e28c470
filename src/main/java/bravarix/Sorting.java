package bravarix;

import java.util.Comparator;

/**
 * Helpers for sorting table rows.
 */
public final class Sorting {
    /**
     * Orders revisions' sort keys (their commit times) newest first.
     */
    public static final Comparator<Long> SORT_KEY = Comparator.reverseOrder();

    private Sorting() {
    }

    /**
     * @return {@code result} of an ascending comparison, turned for a descending order
     */
    public static int apply(int result, boolean ascending) {
        return ascending ? result : -result;
    }
}
