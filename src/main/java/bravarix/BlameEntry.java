package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file at a revision: what a blame is computed for. As a row of the revisions panel it also has the ref it is
 * listed under and, once read, the commit's details.
 */
public class BlameEntry implements CommitRow {
    private final BlameRequest request;
    private final String path;
    @Nullable
    private final BlameRef ref;
    @Nullable
    Commit2 details;

    public BlameEntry(@NotNull BlameRequest request, @NotNull String path) {
        this(request, path, null);
    }

    protected BlameEntry(@NotNull BlameRequest request, @NotNull String path, @Nullable BlameRef ref) {
        this.request = request;
        this.path = path;
        this.ref = ref;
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

    /**
     * @return the ref the row is listed under, or null for an entry that is no row of the revisions panel
     */
    @Nullable
    public BlameRef getRef() {
        return ref;
    }

    /**
     * @return the commit's subject, or null until the details are read
     */
    @Nullable
    public String getSubject() {
        return details != null ? details.getSubject() : null;
    }

    @Nullable
    public PersonInfo getAuthor() {
        return details != null ? details.getAuthor() : null;
    }

    /**
     * @return the paths the file has at this revision
     */
    @NotNull
    public List<Ref2> getPaths() {
        return Collections.singletonList(Ref2.of(path));
    }

    /**
     * @return the ref labels of the row: none
     */
    @NotNull
    public List getId() {
        return Collections.emptyList();
    }

    @Override
    public Object getValue() {
        return getCommit();
    }

    /**
     * @return the drawer of a row without graph
     */
    @Override
    public ItemDrawer getDrawer() {
        return ItemDrawer.NONE;
    }
}
