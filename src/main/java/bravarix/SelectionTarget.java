/*
 * Pairs a ref with a revision of the blamed file on that ref; both are set at construction and
 * returned unchanged.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A revision of the blamed file on a ref.
 */
public final class SelectionTarget {
    private final BlameRef ref;
    private final Revision revision;

    public SelectionTarget(@NotNull BlameRef ref, @NotNull Revision revision) {
        this.ref = ref;
        this.revision = revision;
    }

    @NotNull
    public BlameRef getRef() {
        return ref;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }
}
