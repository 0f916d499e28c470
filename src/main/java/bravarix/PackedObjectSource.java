/*
 * Implements ObjectSource by passing both open and findCommit unchanged to the one ObjectDatabase
 * given at construction, with no caching or fallback added.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads only what the object database holds; missing objects are not fetched.
 */
class PackedObjectSource implements ObjectSource {
    @NotNull
    private final ObjectDatabase database;

    PackedObjectSource(@NotNull ObjectDatabase database) {
        this.database = database;
    }

    @NotNull
    @Override
    public RawObject open(@NotNull ObjectId2 id, @Nullable ObjectType type) throws GitException {
        return this.database.open(id, type);
    }

    /**
     * When this returns false, ObjectResolver.loadCommit reads and parses the raw object instead.
     */
    @Override
    public boolean findCommit(@NotNull ObjectId2 id, @NotNull CommitData data) throws GitException {
        return this.database.findCommit(id, data);
    }
}
