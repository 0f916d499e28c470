package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For each line of a blamed file: the commit that last changed it and the file's path in that commit; and the
 * commits' details.
 */
public class BlameStructure {
    private final Commit[] commits;
    private final String[] sourcePaths;
    private final Map<Commit, Commit2> details = new HashMap<>();
    private volatile boolean finished;

    public BlameStructure(int lineCount) {
        commits = new Commit[lineCount];
        sourcePaths = new String[lineCount];
    }

    void setOrigin(int line, @NotNull Commit commit, @NotNull String sourcePath) {
        commits[line] = commit;
        sourcePaths[line] = sourcePath;
    }

    void setDetails(@NotNull Commit commit, @NotNull Commit2 commitDetails) {
        details.put(commit, commitDetails);
    }

    void setFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getLineCount() {
        return commits.length;
    }

    /**
     * @param line 0-based line of the blamed file
     */
    @NotNull
    public Commit getCommit(int line) {
        return commits[line];
    }

    @NotNull
    public String getSourcePath(int line) {
        return sourcePaths[line];
    }

    @Nullable
    public Commit2 getDetails(@NotNull Commit commit) {
        return details.get(commit);
    }
}
