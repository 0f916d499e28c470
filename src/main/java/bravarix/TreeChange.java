package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change reported while walking trees.
 */
public final class TreeChange {
    @Nullable
    private final Commit oldTree;

    @Nullable
    private final Commit newTree;

    @NotNull
    private final Commit currentTree;

    @Nullable
    private final Commit otherTree;

    @NotNull
    private final Ref2 path;

    private final byte[] rawPath;

    private final FileMode fileMode;

    @NotNull
    private final ChangeStatus status;

    @Nullable
    private final RenameMatch renameInfo;

    public TreeChange(
            @Nullable final Commit oldTree, @Nullable final Commit newTree, @NotNull final Commit currentTree, @Nullable final Commit otherTree, @NotNull final Ref2 path, @NotNull final byte[] rawPath, final FileMode fileMode, @NotNull final ChangeStatus status, @Nullable final RenameMatch renameInfo
    ) {
        assert currentTree != null;
        assert path != null;
        assert rawPath != null;
        assert status != null;
        this.oldTree = oldTree;
        this.newTree = newTree;
        this.currentTree = currentTree;
        this.otherTree = otherTree;
        this.path = path;
        this.rawPath = rawPath;
        this.fileMode = fileMode;
        this.status = status;
        this.renameInfo = renameInfo;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append(" '");
        builder.append(status);
        builder.append(" '");
        builder.append(oldTree);
        builder.append(" '");
        builder.append(currentTree);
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

    public @Nullable Commit getOldTree() {
        return oldTree;
    }

    public @Nullable Commit getNewTree() {
        return newTree;
    }

    public @NotNull Commit getTree() {
        assert currentTree != null;
        return currentTree;
    }

    public @Nullable Commit getOtherTree() {
        return otherTree;
    }

    public @Nullable RenameMatch getRenameInfo() {
        return renameInfo;
    }
}
