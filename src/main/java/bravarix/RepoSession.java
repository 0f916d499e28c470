package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A repository opened from the context's pool; closing the session returns it to the pool.
 */
public class RepoSession implements AutoCloseable {
    private final Repository2 repository;

    public RepoSession(@NotNull RepoLocation location, @NotNull RepoContext context, @NotNull ObjectSetFilter filter) {
        repository = context.pool.open(location.getPath(), filter);
    }

    @NotNull
    public Repository2 getRepository() {
        return repository;
    }

    @Override
    public void close() {
        repository.release();
    }
}
