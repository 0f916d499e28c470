package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The commit focused in the revisions panel, in its repository, with the sort key of the blamed revision.
 */
public final class SelectionChange {
    private final RepoLocation location;
    private final Commit commit;
    private final long sortKey;

    public SelectionChange(@NotNull RepoLocation location, @NotNull Commit commit, long sortKey) {
        this.location = location;
        this.commit = commit;
        this.sortKey = sortKey;
    }

    @NotNull
    public RepoLocation getLocation() {
        return location;
    }

    @NotNull
    public Commit getCommit() {
        return commit;
    }

    public long getSortKey() {
        return sortKey;
    }
}
