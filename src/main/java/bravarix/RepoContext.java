package bravarix;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What the revisions panel reads repositories with: the pool, the executor of its background work and its date
 * formats.
 */
public class RepoContext {
    final ConfiguredRepositoryPool pool;
    private final Executor executor;
    private final DateFormats dataSource;

    public RepoContext(@NotNull ConfiguredRepositoryPool pool, @NotNull Executor executor, @NotNull DateFormats dataSource) {
        this.pool = pool;
        this.executor = executor;
        this.dataSource = dataSource;
    }

    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    @NotNull
    public DateFormats getDataSource() {
        return dataSource;
    }

    /**
     * @return the object filter the repository at the path is opened with
     */
    @NotNull
    public ObjectSetFilter filterFor(@NotNull Path path, @NotNull DialogParent parent) {
        return pool.getFilter(path, parent);
    }
}
