/*
 * Adapts JGit's TreeWalk to TreeIterator2. The static open builds a non-recursive walk over the
 * given ids and steps through it, entering subtrees the WalkFilter rejects, until the filter
 * accepts an entry. It then hands the positioned walk to a new iterator, or returns null if
 * nothing is accepted. After that, next, the paths, ids, modes and id equality all delegate to the
 * walk, with IO and argument failures rethrown as GitRuntimeException.
 */
package bravarix;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeWalkIterator implements TreeIterator2 {
    private final TreeWalk walk;
    @NotNull
    private final VoidAction progress;

    static @Nullable TreeWalkIterator open(final Repository repo,
                              final Ref2 filters,
                              final boolean stopOnMissing,
                              final boolean stopOnIncorrectType,
                              final VoidAction progress,
                              final Commit... trees) {
        ObjectId[] ids = toObjectIds(trees);
        try (ObjectReader reader = repo.newObjectReader()) {
            TreeWalk walk = new TreeWalk(reader);
            // One filter instance both drives the walk and decides where open stops. It is built
            // from the filters ref's name and the two stop flags.
            WalkFilter walkFilter = WalkFilter.create(
                    filters.getName(),
                    stopOnMissing,
                    stopOnIncorrectType);
            walk.setFilter(walkFilter);
            // a commit id is peeled to its tree
            RevWalk revWalk = new RevWalk(reader);
            for (ObjectId id : ids) {
                // parseTree yields the tree for a tree id or a commit id. A missing object or a
                // wrong type throws an IOException, which is rethrown below.
                walk.addTree(revWalk.parseTree(id));
            }
            // In non-recursive mode each subtree shows up as a single entry, so only the subtrees
            // the filter rejects are entered explicitly.
            walk.setRecursive(false);

            while (walk.next()) {
                if (walkFilter.matches(walk)) {
                    // The walk is left on the first accepted entry, so the getters describe that
                    // entry before the iterator's first next.
                    return new TreeWalkIterator(walk, progress);
                } else if (walk.isSubtree()) {
                    walk.enterSubtree();
                }
            }

            return null;
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    TreeWalkIterator(final TreeWalk walk, final @NotNull VoidAction progress) {
        this.walk = walk;
        this.progress = progress;
    }

    @Override
    public boolean next() {
        // progress runs once per step, before the walk moves.
        progress.run();
        try {
            return walk.next();
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public byte[] getRawPath() {
        return walk.getRawPath();
    }

    @Override
    public String getPath() {
        return walk.getPathString();
    }

    @NotNull
    @Override
    public Ref2 pathFor(final PathResolver resolver) {
        return resolver.resolve(
                walk.getRawPath(),
                walk.getPathLength());
    }

    @Nullable
    @Override
    public Commit getObjectId(final int i) {
        return ObjectIdUtil.toSha1OrNull(walk.getObjectId(i));
    }

    @Override
    public int getTreeCount() {
        return walk.getTreeCount();
    }

    @NotNull
    @Override
    public RepoCache getFileType(final int i) {
        // Modes go through the same RepoCache conversion that LazyTreeIterator uses, so both
        // walkers report comparable file types.
        return RepoCache.fromFileMode(
                walk.getFileMode(
                        i));
    }

    @Override
    public boolean idEqual(final int i, final int j) {
        return walk.idEqual(i, j);
    }

    /**
     * Converts the ids in order, so entry i of the result stays paired with tree i passed to open.
     */
    private static ObjectId[] toObjectIds(final Commit[] trees) {
        ObjectId[] ids = new ObjectId[trees.length];

        for (int i = 0; i < trees.length; i++) {
            ids[i] = JGitRepository.toObjectId(trees[i]);
        }

        return ids;
    }
}
