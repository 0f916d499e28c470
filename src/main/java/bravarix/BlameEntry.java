package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A file at a revision: what a blame is computed for.
 */
public class BlameEntry implements RowItem {
    private final BlameRequest request;
    private final String path;

    public BlameEntry(@NotNull BlameRequest request, @NotNull String path) {
        this.request = request;
        this.path = path;
    }

    @NotNull
    public BlameRequest getRequest() {
        return request;
    }

    /**
     * @return the file's path at this revision
     */
    @NotNull
    public String getPath() {
        return path;
    }

    @NotNull
    public Commit getCommit() {
        return request.getRevision().getCommit();
    }
}
