/*
 * Wraps another filter but hands it only matchesAll. matches and matchesNone ignore the wrapped
 * filter and the tree flag, and answer with ObjectSetFilter.allExist on the given items.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class NoTreesFilter implements ObjectSetFilter {
    final ObjectSetFilter filter;

    NoTreesFilter(ObjectSetFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean matchesAll(final @NotNull Set items,
                              final @NotNull GitRepository3 context) throws GitException {
        // Blob retries in FallbackObjectSource come through here and so still reach the wrapped
        // filter.
        return filter.matchesAll(items, context);
    }

    @Override
    public boolean matches(final @NotNull Set items,
                           final boolean tree,
                           final @NotNull GitRepository3 context) throws GitException {
        return ObjectSetFilter.allExist(items, context);
    }

    @Override
    public boolean matchesNone(final @NotNull Set items,
                               final @NotNull GitRepository3 context) throws GitException {
        return ObjectSetFilter.allExist(items, context);
    }

    @Override
    public String toString() {
        // Nests the wrapped filter's own description inside the text.
        return "no trees (" + filter + ")";
    }
}
