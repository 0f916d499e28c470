package bravarix;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a ref's history that were read, each with the file's revision at that commit.
 */
public final class RefTable {
    private final Revision head;
    private final Map<Commit, RefLookup> lookups;

    public RefTable(@NotNull Revision head, @NotNull Map<Commit, RefLookup> lookups) {
        this.head = head;
        this.lookups = lookups;
    }

    /**
     * @return the commit the ref points to
     */
    @NotNull
    public Revision getHead() {
        return head;
    }

    @Nullable
    public RefLookup lookup(@NotNull Commit commit) {
        return lookups.get(commit);
    }
}
