package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The git file mode of a tree entry; MISSING where a tree has no entry.
 */
public enum RepoCache {
    MISSING(0),
    TREE(0040000),
    REGULAR_FILE(0100644),
    EXECUTABLE_FILE(0100755),
    SYMLINK(0120000),
    GITLINK(0160000);

    private final int bits;

    RepoCache(int bits) {
        this.bits = bits;
    }

    /**
     * @return the mode as git writes it in a tree (octal)
     */
    public int getBits() {
        return bits;
    }

    /**
     * @param bits the mode of a tree entry
     */
    @NotNull
    public static RepoCache fromBits(int bits) {
        switch (bits & 0170000) {
            case 0040000:
                return TREE;
            case 0100000:
                return (bits & 0111) != 0 ? EXECUTABLE_FILE : REGULAR_FILE;
            case 0120000:
                return SYMLINK;
            case 0160000:
                return GITLINK;
            default:
                return MISSING;
        }
    }

    @NotNull
    public static RepoCache fromFileMode(@NotNull org.eclipse.jgit.lib.FileMode mode) {
        return fromBits(mode.getBits());
    }

    public static boolean isFile(@NotNull RepoCache mode) {
        return mode == REGULAR_FILE || mode == EXECUTABLE_FILE;
    }
}
