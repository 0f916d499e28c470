/*
 * Pairs a file root with a path that may be null; toString joins them as the path, " in " and the
 * root's key, printing "null" when there is no path.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file shown: its root and the path shown.
 */
public class BlamePosition {
    private final FileRoot root;
    @Nullable
    private final String path;

    public BlamePosition(@NotNull FileRoot root, @Nullable String path) {
        this.root = root;
        this.path = path;
    }

    @NotNull
    public FileRoot getRoot() {
        return root;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path + " in " + root.getKey();
    }
}
