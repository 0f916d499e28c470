package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The row of a revision of the blamed file on a ref: a commit that changed the file.
 */
public class RevisionEntry extends LineEntry {
    private final RevisionKind kind;

    public RevisionEntry(@NotNull BlameRequest request, @NotNull String path, @NotNull BlameRef ref, @NotNull RevisionKind kind, @NotNull ItemDrawer drawer) {
        super(request, path, ref, request.getRevision(), drawer);
        this.kind = kind;
    }

    @NotNull
    @Override
    public Revision getRevision() {
        return getRequest().getRevision();
    }

    @NotNull
    public RevisionKind getKind() {
        return kind;
    }
}
