package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry collected while walking trees, compared against one parent.
 */
class TreeWalkEntry extends RefEntry2 {
    final byte[] path;
    final ChangeStatus statusType;
    final RepoCache parentRawMode;
    @Nullable
    final Commit parentObjectId;
    final RepoCache rawMode;
    @Nullable
    final Commit thisObjectId;
    final RepoCache rawModeMerged;

    /**
     * C-tor.
     *
     * @param path          raw path
     * @param rawModeMerged raw mode of this tree, or of the parent if missing here
     */
    protected TreeWalkEntry(
            String name, @Nullable Commit objectId, @Nullable EntryKind entryKind,
            byte[] path,
            ChangeStatus statusType,
            @NotNull RepoCache parentRawMode,
            @Nullable Commit parentObjectId,
            @NotNull RepoCache rawMode,
            @Nullable Commit thisObjectId,
            RepoCache rawModeMerged
    ) {
        super(name, objectId, entryKind);
        assert parentRawMode != null;
        assert rawMode != null;
        this.path = path;
        this.statusType = statusType;
        this.parentRawMode = parentRawMode;
        this.parentObjectId = parentObjectId;
        this.rawMode = rawMode;
        this.thisObjectId = thisObjectId;
        this.rawModeMerged = rawModeMerged;
    }
}
