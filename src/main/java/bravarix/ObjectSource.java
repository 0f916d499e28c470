package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads objects by id.
 */
public interface ObjectSource {
    /**
     * @param type the expected type, or null for any
     * @throws MissingObjectError if the object does not exist
     */
    @NotNull
    RawObject open(@NotNull ObjectId2 id, @Nullable ObjectType type) throws GitException;

    /**
     * Fills the commit's data from the commit-graph, if the graph has the commit.
     */
    boolean findCommit(@NotNull ObjectId2 id, @NotNull CommitData data) throws GitException;
}
