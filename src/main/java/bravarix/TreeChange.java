/*
 * Immutable record of one path change found by TreeWalker and passed to TreeWalkListener.onChange:
 * the commit and optional parent commit, the object ids before and after, the path as Ref2 and as
 * raw bytes, file mode, status and optional rename match. Parent and old id are null when a root
 * commit reports its files as added, and after a rename rewrite turns a path into an addition.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change reported while walking trees.
 */
public final class TreeChange {
    @Nullable
    private final Commit parentCommit;

    @Nullable
    private final Commit oldId;

    @NotNull
    private final Commit commit;

    @Nullable
    private final Commit newId;

    @NotNull
    private final Ref2 path;

    private final byte[] rawPath;

    private final FileMode fileMode;

    @NotNull
    private final ChangeStatus status;

    @Nullable
    private final RenameMatch renameInfo;

    /**
     * Only commit, path, rawPath and status are asserted non-null; fileMode is not checked at all.
     */
    public TreeChange(
            @Nullable final Commit parentCommit, @Nullable final Commit oldId, @NotNull final Commit commit, @Nullable final Commit newId, @NotNull final Ref2 path, @NotNull final byte[] rawPath, final FileMode fileMode, @NotNull final ChangeStatus status, @Nullable final RenameMatch renameInfo
    ) {
        assert commit != null;
        assert path != null;
        assert rawPath != null;
        assert status != null;
        this.parentCommit = parentCommit;
        this.oldId = oldId;
        this.commit = commit;
        this.newId = newId;
        this.path = path;
        // The byte array is stored without copying, so the caller must not change it afterwards.
        this.rawPath = rawPath;
        this.fileMode = fileMode;
        this.status = status;
        this.renameInfo = renameInfo;
    }

    /**
     * Joins path, status, parent commit and commit with " '" between them; ids, mode and rename
     * info are left out.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append(" '");
        builder.append(status);
        builder.append(" '");
        builder.append(parentCommit);
        builder.append(" '");
        builder.append(commit);
        return builder.toString();
    }

    public @NotNull ChangeStatus getStatus() {
        assert status != null;
        return status;
    }

    public @NotNull Ref2 getPath() {
        assert path != null;
        return path;
    }

    public FileMode getFileMode() {
        return fileMode;
    }

    public @Nullable Commit getParentCommit() {
        return parentCommit;
    }

    public @Nullable Commit getOldId() {
        return oldId;
    }

    public @NotNull Commit getCommit() {
        assert commit != null;
        return commit;
    }

    public @Nullable Commit getNewId() {
        return newId;
    }

    public @Nullable RenameMatch getRenameInfo() {
        return renameInfo;
    }
}
