package bravarix;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of a work tree whose blame is shown: the work tree and the file's repository-relative path.
 */
public class FileRoot {
    private final Path workTree;
    private final String path;

    public FileRoot(@NotNull Path workTree, @NotNull String path) {
        this.workTree = workTree;
        this.path = path;
    }

    /**
     * @return the work tree, the key the repository is opened by
     */
    @NotNull
    public Path getKey() {
        return workTree;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    public static boolean equalsNullSafe(@Nullable FileRoot a, @Nullable FileRoot b) {
        return Objects.equals(a, b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileRoot && workTree.equals(((FileRoot)o).workTree) && path.equals(((FileRoot)o).path);
    }

    @Override
    public int hashCode() {
        return workTree.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return path + " in " + workTree;
    }
}
