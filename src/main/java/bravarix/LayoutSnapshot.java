package bravarix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The rows per ref and the expanded refs a tree was built from.
 */
public final class LayoutSnapshot {
    private final Map rowsByRef;
    private final Set expanded;

    public LayoutSnapshot(@NotNull Map rowsByRef, @NotNull Set expanded) {
        this.rowsByRef = new HashMap(rowsByRef);
        this.expanded = new HashSet(expanded);
    }

    public static boolean sameLayout(@NotNull LayoutSnapshot a, @NotNull LayoutSnapshot b) {
        return a.rowsByRef.equals(b.rowsByRef) && a.expanded.equals(b.expanded);
    }
}
