package bravarix;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a tree walk through to one path: its parent trees and the path itself.
 */
class WalkFilter extends TreeFilter {
    @NotNull
    private final PathFilter path;

    /**
     * The two flags change nothing, as in the built-in path lookup: a path that is not found
     * (through a missing tree, a file or a gitlink) ends the walk without a match.
     */
    @NotNull
    static WalkFilter create(@NotNull String path, boolean stopOnMissing, boolean stopOnIncorrectType) {
        return new WalkFilter(PathFilter.create(path));
    }

    private WalkFilter(@NotNull PathFilter path) {
        this.path = path;
    }

    /**
     * @return true if the walk is on the path itself, not on one of its parent trees
     */
    boolean matches(@NotNull TreeWalk walk) {
        return path.isDone(walk);
    }

    @Override
    public boolean include(TreeWalk walker) {
        return path.include(walker);
    }

    @Override
    public boolean shouldBeRecursive() {
        return path.shouldBeRecursive();
    }

    @Override
    public TreeFilter clone() {
        return this;
    }
}
