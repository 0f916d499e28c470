package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of a file's history, with the key it is sorted by (the commit time).
 */
public class Revision {
    private final Commit commit;
    private final long sortKey;

    public Revision(@NotNull Commit commit, long sortKey) {
        this.commit = commit;
        this.sortKey = sortKey;
    }

    @NotNull
    public Commit getCommit() {
        return commit;
    }

    public long getSortKey() {
        return sortKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Revision && commit.equals(((Revision)o).commit);
    }

    @Override
    public int hashCode() {
        return commit.hashCode();
    }

    @Override
    public String toString() {
        return commit.toHexString();
    }
}
