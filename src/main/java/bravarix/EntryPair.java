package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntryPair {
    @Nullable
    private final Commit oldId;
    @Nullable
    private final Commit newId;
    @NotNull
    private final String path;
    private final long score;

    public EntryPair(
            final @Nullable Commit newId,
            final @Nullable Commit oldId,
            final @NotNull String path,
            final long score) {
        this.oldId = oldId;
        this.newId = newId;
        this.path = path;
        this.score = score;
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
