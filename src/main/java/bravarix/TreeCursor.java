package bravarix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cursor over the entries of a tree and the subtrees loaded below them: one level per loaded
 * tree, each positioned on one entry ("mode SP name NUL 20-byte-id" in the raw tree).
 */
final class TreeCursor {
    private Level[] levels;
    private int depth = -1;

    TreeCursor(final int bufferSize) {
        this.levels = new Level[bufferSize];
    }

    boolean isUninitialized() {
        return depth < 0;
    }

    /**
     * Loads a tree as the level below the current one, positioned before its first entry.
     */
    void load(final @NotNull TreeObject tree) {
        if (++depth == levels.length) {
            levels = Arrays.copyOf(levels, levels.length * 2);
        }
        levels[depth] = new Level(tree.getBytes());
    }

    /**
     * @return true if the current entry is a tree that is not loaded yet
     */
    boolean needsReload() {
        final Level level = levels[depth];
        return level.entry >= 0 && level.type == RepoCache.TREE;
    }

    /**
     * Moves to the next entry of the current level. When the level has no more entries, it is
     * dropped and the cursor is back on the tree entry of the level above.
     *
     * @return true if a level was dropped, so the cursor has to advance again
     */
    boolean advance() {
        final Level level = levels[depth];
        if (level.next < level.data.length) {
            level.parse();
            return false;
        }
        if (depth > 0) {
            levels[depth--] = null;
            return true;
        }
        level.entry = -1;
        level.atEnd = true;
        return false;
    }

    boolean isEof() {
        return depth < 0 || depth == 0 && levels[0].atEnd;
    }

    int getDepth() {
        return depth;
    }

    @Nullable
    ObjectId2 getObjectId() {
        final Level level = levels[depth];
        return ObjectId2.fromBytesAt(level.data, level.idOffset);
    }

    @NotNull
    RepoCache getFileType() {
        return levels[depth].type;
    }

    /**
     * @return the path of the current entry, from the root tree
     */
    byte[] getRawPath() {
        int length = depth;
        for (int i = 0; i <= depth; i++) {
            length += levels[i].nameLength;
        }
        final byte[] path = new byte[length];
        int pos = 0;
        for (int i = 0; i <= depth; i++) {
            final Level level = levels[i];
            if (i > 0) {
                path[pos++] = '/';
            }
            System.arraycopy(level.data, level.nameStart, path, pos, level.nameLength);
            pos += level.nameLength;
        }
        return path;
    }

    String getPathString() {
        return new String(getRawPath(), StandardCharsets.UTF_8);
    }

    @NotNull
    Ref2 resolve(final PathResolver resolver) {
        final byte[] path = getRawPath();
        return resolver.resolve(path, path.length);
    }

    /**
     * Compares the paths of two cursors in git's tree order, on the levels 0 to {@code depth}.
     */
    static int compare(final TreeCursor a, final TreeCursor b, final int depth) {
        for (int i = 0; i <= depth; i++) {
            final Level x = a.levels[i];
            final Level y = b.levels[i];
            final int result = GitPathUtil.comparePaths(x.data, x.nameStart, x.nameLength, x.type == RepoCache.TREE,
                                                        y.data, y.nameStart, y.nameLength, y.type == RepoCache.TREE);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Compares the object ids of the entries of two cursors on the given levels.
     */
    static int compareAt(final TreeCursor a, final int depthA, final TreeCursor b, final int depthB) {
        final Level x = a.levels[depthA];
        final Level y = b.levels[depthB];
        return ObjectId2.compareRaw(x.data, x.idOffset, y.data, y.idOffset);
    }

    private static final class Level {
        final byte[] data;
        int entry = -1;
        int next;
        boolean atEnd;
        RepoCache type;
        int nameStart;
        int nameLength;
        int idOffset;

        Level(final byte[] data) {
            this.data = data;
        }

        void parse() {
            entry = next;
            int pos = next;
            int mode = 0;
            while (data[pos] != ' ') {
                mode = (mode << 3) + data[pos++] - '0';
            }
            nameStart = ++pos;
            while (data[pos] != 0) {
                pos++;
            }
            nameLength = pos - nameStart;
            idOffset = pos + 1;
            next = idOffset + Constants.OBJECT_ID_LENGTH;
            type = RepoCache.fromBits(mode);
        }
    }
}
