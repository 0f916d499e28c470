/*
 * Common interface of the package's parallel tree walkers. next moves to the following path, and
 * the per-tree queries take an index below getTreeCount.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeIterator2 {
    boolean next() throws GitException;

    byte[] getRawPath();

    String getPath();

    @NotNull Ref2 pathFor(PathResolver resolver);

    @Nullable Commit getObjectId(final int nth);

    int getTreeCount();

    @NotNull RepoCache getFileType(final int nth);

    boolean idEqual(final int nth, final int otherNth);
}
