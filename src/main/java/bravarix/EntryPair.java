/*
 * Holds an optional new and old commit with a message and a time, all in final fields. Only the
 * two commits can be read back.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntryPair {
    @Nullable
    private final Commit oldId;
    @Nullable
    private final Commit newId;
    @NotNull
    private final String message;
    private final long time;

    /**
     * Takes the new commit before the old one, the reverse of the field order, so swapped
     * arguments would swap what the two getters return.
     */
    public EntryPair(
            final @Nullable Commit newId,
            final @Nullable Commit oldId,
            final @NotNull String message,
            final long time) {
        this.oldId = oldId;
        this.newId = newId;
        this.message = message;
        this.time = time;
    }

    @Nullable
    public Commit getOldId() {
        return oldId;
    }

    @Nullable
    public Commit getNewId() {
        return newId;
    }
}
