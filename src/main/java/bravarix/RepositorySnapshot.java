package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a repository's working tree: the operation in progress and the index.
 */
public final class RepositorySnapshot {
    @NotNull
    private final LayoutState layoutState;
    @NotNull
    private final IndexType indexType;

    public RepositorySnapshot(@NotNull LayoutState layoutState, @NotNull IndexType indexType) {
        this.layoutState = layoutState;
        this.indexType = indexType;
    }
}
