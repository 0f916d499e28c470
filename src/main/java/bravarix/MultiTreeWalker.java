/*
 * Walks several trees in parallel, merging their entries by path so that each call to next lines
 * up the cursors that share the smallest current path. Each tree has a TreeCursor. The matched
 * array marks which cursors sit on the current path, and current indexes the cursor whose path is
 * reported. With onlyChanges set and more than one tree, positions where all cursors agree on id
 * and file type are skipped. next returns true only at a position where some matched cursor holds
 * a non-tree entry, and returns false once every cursor reaches EOF.
 */
package bravarix;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MultiTreeWalker implements TreeIterator2 {
    private final ObjectSource source;
    private final ObjectId2[] trees;
    private final TreeCursor[] states;
    /**
     * matched[i] is true while cursor i sits on the current path. Only matched cursors are
     * advanced on the next pass, and getObjectId and getFileType report null and MISSING for the
     * others.
     */
    private final boolean[] matched;
    private final boolean onlyChanges;
    private final boolean skipTrees;
    private final VoidAction progress;

    public MultiTreeWalker(
            final @NotNull ObjectId2[] trees,
            final @NotNull ObjectSource source,
            final boolean onlyChanges,
            final boolean skipTrees,
            final VoidAction progress) {
        this(trees, source, onlyChanges, skipTrees, 16, progress);
    }

    MultiTreeWalker(
            final @NotNull ObjectId2[] trees,
            final @NotNull ObjectSource source,
            final boolean onlyChanges,
            final boolean skipTrees,
            final int bufferSize,
            final VoidAction progress) {
        this.current = -1;
        this.trees = trees;
        this.source = source;
        this.states = new TreeCursor[trees.length];
        this.matched = new boolean[trees.length];
        this.onlyChanges = onlyChanges;
        this.skipTrees = skipTrees;
        this.progress = progress;
        for (int i = 0; i < trees.length; i++) {
            // Every tree id must be non-null. Each tree gets its own cursor, and none is loaded
            // until the first call to next.
            Assertions.check(trees[i] != null);
            this.states[i] = new TreeCursor(bufferSize);
        }
    }

    /**
     * -1 before the first next. It is -2 while a candidate is being chosen, and it stays -2 once
     * every cursor is at EOF, which ends the loop now and makes later calls return false at once.
     */
    private int current;

    @Override
    public boolean next() throws GitException {
        progress.run();

        if (current == -1) {
            for (int i = 0; i < states.length; i++) {
                Assertions.check(states[i].isUninitialized());
                states[i].load((TreeObject) source.open(trees[i], ObjectType.tree));
                // Roots are marked matched so that the loop's first pass advances every cursor.
                matched[i] = true;
            }

            current = 0;
        }

        boolean nextTree = true;

        CANDIDATE:
        while (current >= 0) {
            // reload and advance the matched cursors
            for (int i = 0; i < states.length; i++) {
                TreeCursor state = states[i];
                if (!matched[i]) {
                    continue;
                }
                // A cursor that asks for a reload is reloaded only when nextTree is true. After a
                // skipped unchanged position nextTree is false, so the reload is bypassed.
                if (state.needsReload() && nextTree) {
                    state.load((TreeObject) source.open(state.getObjectId(), ObjectType.tree));
                }
                while (!state.isEof() && state.advance()) ;
            }

            // One tree always counts as a match. With several trees and onlyChanges, match starts
            // false and is set only by a path difference or an id or type difference below.
            boolean match = !onlyChanges || states.length == 1;
            boolean hasNext = true;

            current = -2;
            for (int i = 0; i < states.length; i++) {
                TreeCursor state = states[i];
                if (state.isEof()) {
                    // this cursor has reached its end
                    matched[i] = false;
                    hasNext = false;
                } else if (current < 0) {
                    current = i;
                    matched[i] = true;
                } else {
                    TreeCursor currentState = states[current];
                    // Paths are compared up to the smaller of the two depths. A negative result
                    // makes cursor i the new candidate, a positive one unmatches it, and equality
                    // keeps it matched alongside the candidate.
                    int cmp =
                            TreeCursor.compare(
                                    state,
                                    currentState,
                                    Math.min(state.getDepth(), currentState.getDepth()));
                    // Any path difference forces the position to be reported, since some tree
                    // lacks this entry.
                    if (cmp < 0) {
                        Assertions.check(currentState.getDepth() <= state.getDepth());

                        current = i;
                        matched[i] = true;
                        match = true;
                    } else if (cmp > 0) {
                        Assertions.check(currentState.getDepth() >= state.getDepth());
                        matched[i] = false;
                        match = true;
                    } else {
                        Assertions.check(currentState.getDepth() == state.getDepth());
                        matched[i] = true;
                        boolean idMatch =
                                Objects.equals(currentState.getObjectId(), state.getObjectId());
                        // Equal paths still count as a change when the ids or file types differ.
                        // For example, two cursors on a.txt with the same id and type leave match
                        // false under onlyChanges.
                        match |= (!idMatch || currentState.getFileType() != state.getFileType());
                    }
                }
            }

            // A cursor at EOF also forces nextTree, so positions are never skipped once any tree
            // has ended.
            nextTree = match || !hasNext;
            if (!nextTree) {
                // A skip needs every cursor to be live and on the same path, so the first cursor
                // stays the candidate.
                Assertions.check(current == 0);
                continue CANDIDATE;
            }

            // Earlier cursors that were marked matched while they were provisional candidates hold
            // larger paths than the final choice, so their marks are cleared.
            if (current > 0) {
                // unmatch the cursors before the chosen one
                for (int i = 0; i < current; i++) {
                    matched[i] = false;
                }
            }

            // find the last matched cursor that is not at a tree
            int ambiguousFile = -1;
            for (int i = 0; i < states.length; i++) {
                TreeCursor state = states[i];
                if (matched[i] && state.getFileType() != RepoCache.TREE) {
                    ambiguousFile = i;
                }
            }

            // advanceTrees only runs assertions and changes no state. It returns at once unless
            // skipTrees is set.
            advanceTrees();

            // If every matched cursor is on a tree, nothing is returned and the loop makes another
            // pass.
            if (ambiguousFile >= 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public byte[] getRawPath() {
        return states[current].getRawPath();
    }

    @Override
    public String getPath() {
        return states[current].getPathString();
    }

    @NotNull
    @Override
    public Ref2 pathFor(final PathResolver resolver) {
        return states[current].resolve(resolver);
    }

    @Override
    @Nullable
    public Commit getObjectId(final int i) {
        return matched[i] ? states[i].getObjectId() : null;
    }

    @Override
    public int getTreeCount() {
        return states.length;
    }

    @Override
    @NotNull
    public RepoCache getFileType(final int i) {
        return matched[i] ? states[i].getFileType() : RepoCache.MISSING;
    }

    @Override
    public boolean idEqual(final int i, final int j) {
        // Two unmatched cursors count as equal, and one matched with one unmatched as different.
        // Otherwise the two cursors are compared with compareAt, each at its own depth.
        if (!matched[i] && !matched[j]) {
            return true;
        }

        if (matched[i] != matched[j]) {
            return false;
        }

        if (i == j) {
            return true;
        }

        final int iDepth = states[i].getDepth();
        final int jDepth = states[j].getDepth();
        return TreeCursor.compareAt(states[i], iDepth, states[j], jDepth) == 0;
    }

    /**
     * When skipTrees is set, asserts that all live matched cursors show the same raw and string
     * path. It then asserts that, for every other live cursor whose name key is not a prefix of
     * that path, the parent of its path relative to that path does not sort before it.
     */
    private void advanceTrees() {
        if (!skipTrees) {
            return;
        }
        byte[] rawPath = null;
        Ref2 path = null;

        for (int i = 0; i < states.length; i++) {
            TreeCursor state = states[i];
            if (state.isEof()) {
                continue;
            }
            byte[] stateRawPath = state.getRawPath();
            if (!matched[i]) {
                continue;
            }
            if (rawPath == null) {
                rawPath = stateRawPath;
                path = Ref2.of(state.getPathString());
            } else {
                Assertions.check(Arrays.equals(rawPath, state.getRawPath()));
                Assertions.check(Objects.equals(path, Ref2.of(state.getPathString())));
            }
        }
        // With no live matched cursor there is no reference path, so the second check is skipped.
        if (rawPath == null) {
            return;
        }

        // consistency checks of the other cursors' paths against the matched path
        for (TreeCursor state : states) {
            if (state.isEof()) {
                continue;
            }
            Ref2 statePath = Ref2.of(state.getPathString());
            if (statePath.getNameKey().isPrefixOf(path.getNameKey())) {
                continue;
            }

            Ref2 relative = Assertions.notNull(statePath.relativeTo(path.getNameKey()));
            Assertions.check(path.getSortKey()
                    .compareTo(Assertions.notNull(relative.getParentRef()).getSortKey()) <= 0);
        }
    }
}
