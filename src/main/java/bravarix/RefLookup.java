package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of a ref's history, as its table has it: with the row of the file's revision at that commit.
 */
public final class RefLookup {
    private final RevisionEntry target;

    public RefLookup(@NotNull RevisionEntry target) {
        this.target = target;
    }

    @NotNull
    public RevisionEntry getTarget() {
        return target;
    }
}
