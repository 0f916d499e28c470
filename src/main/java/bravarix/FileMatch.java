package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A place in which the file search found a file, e.g. the work tree or HEAD.
 */
public final class FileMatch {

    private final String name;

    public FileMatch(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
