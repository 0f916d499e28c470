/*
 * Ignores the tree flag: each of its three queries answers with ObjectSetFilter.allExist on the
 * given ids and context. The fallback readers in this package therefore retry a missing object
 * only when that check passes.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class NoneTreeFilter implements ObjectSetFilter {
    @Override
    public boolean matchesAll(final @NotNull Set oids,
                              final @NotNull GitRepository3 context) throws GitException {
        return ObjectSetFilter.allExist(oids, context);
    }

    @Override
    public boolean matches(final @NotNull Set oids,
                           final boolean tree,
                           final @NotNull GitRepository3 context) throws GitException {
        return ObjectSetFilter.allExist(oids, context);
    }

    @Override
    public boolean matchesNone(final @NotNull Set oids,
                               final @NotNull GitRepository3 context) throws GitException {
        return ObjectSetFilter.allExist(oids, context);
    }

    @Override
    public String toString() {
        return "none";
    }
}
