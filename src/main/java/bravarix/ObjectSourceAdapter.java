package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads straight from the database behind a FallbackObjectSource; the caller asks the filter
 * itself when an object is missing.
 */
class ObjectSourceAdapter implements ObjectSource {
    @NotNull
    private final FallbackObjectSource source;

    ObjectSourceAdapter(@NotNull FallbackObjectSource source) {
        this.source = source;
    }

    @NotNull
    @Override
    public RawObject open(@NotNull ObjectId2 id, @Nullable ObjectType type) throws GitException {
        return this.source.getSource().open(id, type);
    }

    @Override
    public boolean findCommit(@NotNull ObjectId2 id, @NotNull CommitData data) throws GitException {
        return this.source.getSource().findCommit(id, data);
    }
}
