package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Git repository wrapper that lazily opens the underlying repository handle.
 */
public class Repository2 {

    private static final Logger LOG = LoggerFactory.getLogger("bravarix.repository");

    private final Path path;

    /**
     * Pool this repository is returned to on {@link #release()}.
     */
    private final RepositoryPool pool;

    @NotNull
    private final ObjectSetFilter filter;

    private final Path workTree;

    private final Path gitDir;

    private final GitContext fileSystem;

    /**
     * Lazily opened repository handle.
     * Always call {@link #getRepositoryHandle()} to get actual value.
     */
    @Nullable
    private GitRepository3 handle;


    static Repository2 open(@NotNull Path path, @NotNull RepositoryPool pool, @NotNull GitContext context, @NotNull ObjectSetFilter filter) {
        assert pool != null;
        assert context != null;
        assert filter != null;
        Path workTree;
        Path gitDir;
        try {
            GitRepository2 layout = GitRepository2.open(path, context, true);
            workTree = layout.getWorkTree();
            gitDir = layout.getGitDir();
        }
        catch (GitRuntimeException g) {
            LOG.warn("No admin directory at " + path + ": " + g.getMessage());
            workTree = path;
            gitDir = null;
        }
        return new Repository2(path, pool, context, workTree, gitDir, filter);
    }

    /**
     * Create {@link Repository2} instance.
     */
    private Repository2(
            @NotNull Path path,
            @NotNull RepositoryPool pool,
            @NotNull GitContext fileSystem,
            @Nullable Path workTree, @Nullable Path gitDir,
            @NotNull ObjectSetFilter filter
    ) {
        assert path != null;
        assert pool != null;
        assert fileSystem != null;
        assert filter != null;
        this.path = path;
        this.pool = pool;
        this.filter = filter;
        this.workTree = workTree;
        this.gitDir = gitDir;
        this.fileSystem = fileSystem;
    }

    public synchronized void close() {
        if (handle != null) {
            handle.close();
            handle = null;
        }
    }

    /**
     * Resolves spec to {@link Commit}.
     * Returns resolved {@link Commit} or {@code null}.
     */
    public @Nullable Commit resolve(@NotNull String spec) throws GitRuntimeException {
        assert spec != null;
        return bravarix.GitRepository3.resolveRevision(spec, getRepositoryHandle());
    }


    public void checkValid() throws GitRuntimeException {
        if (!isValid()) {
            LOG.error(() -> "Repository '" + path + "' is not valid.", new Exception());
            throw new GitRuntimeException("Repository '" + path + "' is not valid.");
        }
    }

    /**
     * Returns wrapped {@link GitRepository3} instance.
     *
     * @return wrapped repository instance
     * @throws GitRuntimeException when repository is unavailable
     */
    public synchronized @NotNull GitRepository3 getRepositoryHandle() throws GitRuntimeException {
        Assertions.notNull(gitDir);
        try {
            if (handle == null) {
                handle = GitRepository3.openRepositoryWithFilter(workTree, gitDir, fileSystem, filter);
            }
            return handle;
        } catch (IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    // ==========================================================================
    // Repository info
    // ==========================================================================

    /**
     * Resolve the HEAD reference to a {@link Commit}.
     *
     * @return HEAD {@link Commit} or {@code null}
     * @throws GitRuntimeException if the repository could not be accessed
     */
    @Nullable
    public Commit resolveHead() throws GitRuntimeException {
        Assertions.notNull(gitDir);
        return resolveSpec(RefName.HEAD);
    }

    /**
     * Calls {@link #resolveHead()} and throws exception if the result is {@code null}.
     *
     * @return {@link Commit} instance for HEAD ref
     * @throws GitRuntimeException if head can not be resolved
     */
    public @NotNull Commit getHead() throws GitRuntimeException {
        Assertions.notNull(gitDir);
        final Commit result = resolveHead();
        if (result == null) {
            throw new GitRuntimeException("Could not resolve HEAD.");
        }
        return result;
    }

    /**
     * Reads the {@link Commit2} for the given commit.
     *
     * @param commit requested commit
     * @return read {@link Commit2} instance
     */
    public @NotNull Commit2 getCommit(@NotNull Commit commit) throws GitRuntimeException {
        assert commit != null;
        Assertions.notNull(gitDir);
        final Commit2 result = getRepositoryHandle().readCommit(commit);
        assert result != null;
        return result;
    }


    /**
     * Returns this repository to its pool.
     */
    public final void release() {
        pool.release(this);
    }

    private boolean isValid() {
        return gitDir != null && GitRepository3.isValidRepository(workTree, gitDir, fileSystem);
    }

    private @Nullable Commit resolveSpec(@NotNull RefSpec spec) throws GitRuntimeException {
        assert spec != null;
        Assertions.notNull(gitDir);
        if (spec instanceof RefHolder) {
            return ((RefHolder) spec).getObjectId();
        }
        else {
            return resolveName(((RefName) spec).getFullName());
        }
    }

    private @Nullable Commit resolveName(@NotNull String name) throws GitRuntimeException {
        assert name != null;
        return getRepositoryHandle().resolveIdentifier(RefName.of(name));
    }

    public final @NotNull Path getPath() {
        assert path != null;
        return path;
    }

}
