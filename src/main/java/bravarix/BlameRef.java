package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A ref as the revisions panel lists it: the repository, the blamed file's revision at the ref's head, the ref's
 * place among the refs (the checked-out one first) and the git ref it stands for.
 */
public final class BlameRef {
    private final RepoLocation location;
    private final Revision revision;
    private final int order;
    private final RefView displayInfo;

    public BlameRef(@NotNull RepoLocation location, @NotNull Revision revision, int order, @NotNull RefView displayInfo) {
        this.location = location;
        this.revision = revision;
        this.order = order;
        this.displayInfo = displayInfo;
    }

    @NotNull
    public RepoLocation getLocation() {
        return location;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }

    public int getOrder() {
        return order;
    }

    @NotNull
    public RefView getDisplayInfo() {
        return displayInfo;
    }

    @Override
    public String toString() {
        return displayInfo.getName();
    }
}
