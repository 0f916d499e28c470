package bravarix;

import java.util.Comparator;
import java.util.Locale;

/**
 * Common comparators.
 */
public final class Comparators {

    /**
     * Orders paths ignoring case; paths equal but for case in their natural order.
     */
    public static final Comparator<String> PATH = Comparator.comparing((String path) -> path.toLowerCase(Locale.ROOT)).thenComparing(Comparator.naturalOrder());

    private Comparators() {
    }
}
