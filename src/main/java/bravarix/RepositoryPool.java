package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Repository pool.
 */
public interface RepositoryPool {

    /**
     * Open repository.
     */
    @NotNull
    Repository2 open(@NotNull Path path, @NotNull ObjectSetFilter filter);

    /**
     * Returns a repository obtained from {@link #open(Path, ObjectSetFilter)}.
     */
    void release(@NotNull Repository2 repository);

}
