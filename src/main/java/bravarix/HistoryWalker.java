package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the multi-tree iterator over JGit's TreeWalk: one entry per path over the start trees, in git's tree order.
 */
class HistoryWalker {
    @NotNull
    private final GitRepository3 repository;
    @NotNull
    private final Supplier<TreeWalk> walkFactory;
    @NotNull
    private final Supplier<VoidAction> progress;
    private final List<Commit> starts = new ArrayList<>();
    private boolean recursive;
    private boolean onlyChanges;

    HistoryWalker(@NotNull GitRepository3 repository, @NotNull Supplier<TreeWalk> walkFactory,
                  @NotNull Supplier<VoidAction> progress) {
        this.repository = repository;
        this.walkFactory = walkFactory;
        this.progress = progress;
    }

    /**
     * Whether the walk goes into the subtrees; it then yields the files only.
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * Skips the entries that are the same in all trees.
     */
    public void setOnlyChanges() {
        this.onlyChanges = true;
    }

    public void addStart(@NotNull Commit tree) {
        starts.add(tree);
    }

    @NotNull
    public TreeIterator2 build() throws GitRuntimeException {
        final TreeWalk walk = walkFactory.get();
        walk.setRecursive(recursive);
        if (onlyChanges) {
            walk.setFilter(TreeFilter.ANY_DIFF);
        }
        for (Commit start : starts) {
            // a missing start tree goes through the repository's filter
            final LazyTreeIterator tree = LazyTreeIterator.create(repository, walk.getObjectReader());
            tree.resetTo((ObjectId2) start);
            walk.addTree(tree);
        }
        return new TreeWalkIterator(walk, progress.get());
    }
}
