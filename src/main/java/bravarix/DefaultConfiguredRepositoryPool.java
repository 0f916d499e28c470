package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens repositories through a {@link DefaultRepositoryPool}, with the object filter of the
 * repository's settings.
 */
public final class DefaultConfiguredRepositoryPool implements ConfiguredRepositoryPool {

    private final RepositoryPool pool = new DefaultRepositoryPool();

    @Override
    public @NotNull Repository2 open(@NotNull Path path, @NotNull ObjectSetFilter filter) {
        return pool.open(path, filter);
    }

    @Override
    public void release(@NotNull Repository2 repository) {
        pool.release(repository);
    }

    /**
     * Missing objects are never fetched, so every repository gets the default filter.
     */
    @Override
    public @NotNull ObjectSetFilter getFilter(@NotNull Path path, @NotNull DialogParent parent) {
        return ObjectSetFilter.DEFAULT;
    }
}
