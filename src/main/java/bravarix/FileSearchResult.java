package bravarix;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file found by the file search.
 */
public final class FileSearchResult {

    private final String path;
    private final CommitInfo commit;
    private final List matches;

    /**
     * @param matches the {@link FileMatch}es naming where the file was found; empty for a file found in the history
     */
    public FileSearchResult(@NotNull String path, @NotNull CommitInfo commit, @NotNull List matches) {
        this.path = path;
        this.commit = commit;
        this.matches = matches;
    }

    /**
     * @return the repository-relative path, separated by '/'
     */
    @NotNull
    public String getPath() {
        return path;
    }

    /**
     * @return the commit the file was found in
     */
    @NotNull
    public CommitInfo getCommit() {
        return commit;
    }

    @NotNull
    public List getMatches() {
        return matches;
    }

    /**
     * The commit a file was found in; for a file of the work tree without commit.
     */
    public static final class CommitInfo {

        @Nullable
        private final String id;
        @Nullable
        private final Date date;
        private final String message;

        public CommitInfo(@Nullable String id, @Nullable Date date, @NotNull String message) {
            this.id = id;
            this.date = date;
            this.message = message;
        }

        /**
         * @return the commit id, or null for the work tree
         */
        @Nullable
        public String getId() {
            return id;
        }

        @Nullable
        public Date getDate() {
            return date;
        }

        @NotNull
        public String getMessage() {
            return message;
        }
    }
}
