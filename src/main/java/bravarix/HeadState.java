package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * The branch HEAD points to (null if detached or missing) and the commit HEAD resolves to.
 */
public final class HeadState {
    @Nullable
    private final RefName branch;
    @Nullable
    private final Commit headId;

    public HeadState(@Nullable RefName branch, @Nullable Commit headId) {
        this.branch = branch;
        this.headId = headId;
    }
}
