package bravarix;

import java.util.Comparator;

/**
 * Orders object ids by their hex form.
 */
public final class ObjectOrdering {
    public static final Comparator<Commit> DEFAULT = Comparator.comparing(Commit::toHexString);

    private ObjectOrdering() {
    }
}
