package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of a repository to open: its repository-relative path and the commit to open it at.
 */
public final class FileReference {

    @Nullable
    private final String commitId;
    private final String path;

    /**
     * @param commitId the commit to open the file at, or null for the file of the work tree
     */
    public FileReference(@Nullable String commitId, @NotNull String path) {
        this.commitId = commitId;
        this.path = path;
    }

    @Nullable
    public String getCommitId() {
        return commitId;
    }

    /**
     * @return the repository-relative path, separated by '/'
     */
    @NotNull
    public String getPath() {
        return path;
    }
}
