package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit row of the revisions panel. Its subject and author are read when the row comes into view.
 */
public class LineEntry extends BlameEntry {
    @Nullable
    private final Revision revision;
    private final ItemDrawer drawer;

    /**
     * @param revision the file's revision the row stands for, or null
     * @param drawer   draws the row's graph and ref labels
     */
    public LineEntry(@NotNull BlameRequest request, @NotNull String path, @NotNull BlameRef ref, @Nullable Revision revision, @NotNull ItemDrawer drawer) {
        super(request, path, ref);
        this.revision = revision;
        this.drawer = drawer;
    }

    @Nullable
    public Revision getRevision() {
        return revision;
    }

    public void setDetails(@NotNull Commit2 details) {
        this.details = details;
    }

    @Override
    public ItemDrawer getDrawer() {
        return drawer;
    }
}
