package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For each line of a blamed file: the commit that last changed it, the line's number and the file's path in
 * that commit; and the commits' details.
 */
public class BlameStructure {
    private final Commit[] commits;
    private final int[] sourceLines;
    private final String[] sourcePaths;
    private final Map<Commit, Commit2> details = new HashMap<>();
    private volatile boolean finished;

    public BlameStructure(int lineCount) {
        commits = new Commit[lineCount];
        sourceLines = new int[lineCount];
        sourcePaths = new String[lineCount];
    }

    void setOrigin(int line, @NotNull Commit commit, int sourceLine, @NotNull String sourcePath) {
        commits[line] = commit;
        sourceLines[line] = sourceLine;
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

    /**
     * @return the 0-based number the line has in {@link #getCommit(int)}
     */
    public int getSourceLine(int line) {
        return sourceLines[line];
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
