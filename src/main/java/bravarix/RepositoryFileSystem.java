package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cursor over the entries of a tree.
 */
public interface RepositoryFileSystem {
    /**
     * Positions the cursor on the first entry of the tree {@code treeId}.
     */
    void resetTo(@NotNull ObjectId2 treeId) throws GitRuntimeException;

    /**
     * @return true if the cursor is past the last entry
     */
    boolean eof();

    /**
     * Moves to the next entry.
     */
    void advance();

    String getPath();

    @Nullable
    ObjectId2 getObjectId();

    RepoCache getFileType();
}
