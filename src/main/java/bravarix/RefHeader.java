package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The row of a ref in the revisions panel; its revisions follow it while it is expanded.
 */
public final class RefHeader implements RowItem {
    private final BlameRef ref;

    public RefHeader(@NotNull BlameRef ref) {
        this.ref = ref;
    }

    @NotNull
    public BlameRef getRef() {
        return ref;
    }
}
