/*
 * Identifies a repository by its work tree path; equality, hashing and text all defer to that
 * path.
 */
package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The repository of a blamed file, by its work tree.
 */
public final class RepoLocation {
    private final Path path;

    public RepoLocation(@NotNull Path path) {
        this.path = path;
    }

    @NotNull
    public Path getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Paths compare as Path.equals does, so a relative and an absolute spelling of one folder
        // are unequal.
        return o instanceof RepoLocation && path.equals(((RepoLocation)o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
