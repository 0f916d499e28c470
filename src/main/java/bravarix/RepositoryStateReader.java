/*
 * Reports the operation in progress as a LayoutState by checking the git dir for marker files in a
 * fixed order, SAFE when none exists; one shared instance serves all callers.
 */
package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the operation in progress from the marker files git writes into the git dir.
 */
public final class RepositoryStateReader {
    private static final RepositoryStateReader INSTANCE = new RepositoryStateReader();

    private RepositoryStateReader() {
    }

    @NotNull
    public static RepositoryStateReader getInstance() {
        return INSTANCE;
    }

    @NotNull
    public LayoutState read(@NotNull GitRepository2 layout) {
        final Path gitDir = layout.getGitDir();
        // Checks run in priority order, so a rebase wins over a MERGE_HEAD left beside it, and
        // each later marker is checked only if the earlier ones are absent.
        if (Files.exists(gitDir.resolve("rebase-merge")) || Files.exists(gitDir.resolve("rebase-apply"))) {
            return LayoutState.REBASING;
        } else if (Files.exists(gitDir.resolve("MERGE_HEAD"))) {
            return LayoutState.MERGING;
        } else if (Files.exists(gitDir.resolve("CHERRY_PICK_HEAD"))) {
            return LayoutState.CHERRY_PICKING;
        } else if (Files.exists(gitDir.resolve("REVERT_HEAD"))) {
            return LayoutState.REVERTING;
        } else if (Files.exists(gitDir.resolve("BISECT_LOG"))) {
            return LayoutState.BISECTING;
        }
        return LayoutState.SAFE;
    }
}
