/*
 * Hands out at most one Repository2 per path at a time. open registers a per-call token as a
 * waiter, blocks on the path's LockEntry until it has no owner, takes ownership and only then
 * creates the repository; release closes it, clears the owner, drops the entry once nobody waits
 * and wakes the waiters. The lockEntries monitor guards both maps and is always taken before an
 * entry's monitor. Locks are not reentrant, so a thread that opens a path it already holds blocks
 * until that repository is released.
 */
package bravarix;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Pool which allows only one open repository instance per path at a time.
 */
public final class DefaultRepositoryPool implements RepositoryPool {

    /**
     * Enables logging of lock requests, acquisitions and releases.
     */
    private static final boolean debug = Settings.getBoolean("repository.pool.debug", false);

    private static final Logger LOG = LoggerFactory.getLogger("bravarix.repository.pool");

    /**
     * Lock entries by repository path.
     */
    private final Map lockEntries = new HashMap();

    /**
     * Open repositories mapped to the stack trace of their opening.
     */
    private final Map openRepositories = new HashMap();

    /**
     * When release finds no lock entry for the path, it throws while this is null, and otherwise
     * requires the repository to be in this set or still recorded as open.
     */
    private Set knownRepositories;

    @Override
    public @NotNull Repository2 open(@NotNull Path path, @NotNull ObjectSetFilter filter) {
        // A fresh token per call; ThreadToken keeps identity equality, so removing it from the
        // waiters drops exactly this request even if two threads share a name.
        final ThreadToken token = new ThreadToken(Thread.currentThread().getName());
        LockEntry lockEntry;
        synchronized (lockEntries) {
            lockEntry = (LockEntry) lockEntries.get(path);
            if (lockEntry == null) {
                lockEntry = new LockEntry();
                // Joining the waiters before leaving the map monitor keeps a concurrent release
                // from discarding this entry, because release removes an entry only when its
                // waiter list is empty.
                lockEntries.put(path, lockEntry);
            }
            synchronized (lockEntry) {
                lockEntry.waiters.add(token);
            }
        }
        synchronized (lockEntry) {
            if (debug) {
                LOG.trace("REQUEST: " + path + " (" + lockEntry.waiters + ")", new Exception());
            }
            // wait until the current owner releases the repository
            while (lockEntry.owner != null) {
                ThreadUtils.waitOn(lockEntry);
            }
            Assertions.check(lockEntry.waiters.remove(token));
            lockEntry.owner = token;
            if (debug) {
                LOG.trace("LOCK: " + path + " (" + lockEntry.waiters + ")", new Exception());
            }
        }
        final Repository2 result;
        try {
            // Created outside every monitor, so opening one repository does not block opens or
            // releases of other paths.
            result = createRepository(path, filter);
        } catch (final RuntimeException | Error e) {
            // give the lock back, else later opens of this path wait forever
            synchronized (lockEntry) {
                lockEntry.owner = null;
                lockEntry.notifyAll();
            }
            throw e;
        }
        synchronized (lockEntries) {
            openRepositories.put(result, new Throwable());
        }
        assert result != null;
        return result;
    }

    @Override
    public void release(@NotNull Repository2 repository) {
        assert repository != null;
        final Path path = repository.getPath();
        // Closed before the owner is cleared, so the next owner never shares an open handle with
        // this one.
        closeRepository(repository);
        final LockEntry lockEntry;
        synchronized (lockEntries) {
            lockEntry = (LockEntry) lockEntries.get(path);
            if (lockEntry == null) {
                if (knownRepositories == null) {
                    throw new BaseException();
                }
                final boolean isKnown = knownRepositories.contains(repository);
                final boolean isOpen = openRepositories.containsKey(repository);
                Assertions.check(isKnown || isOpen);
                return;
            }
            synchronized (lockEntry) {
                lockEntry.owner = null;
                if (lockEntry.waiters.isEmpty()) {
                    lockEntries.remove(path);
                }
                lockEntry.notifyAll();
                openRepositories.remove(repository);
                if (debug) {
                    LOG.trace("DISPOSE: " + path + " (" + lockEntry.waiters + ")", new Exception());
                }
            }
        }
    }

    private Repository2 createRepository(Path path, @NotNull ObjectSetFilter filter) {
        assert filter != null;
        return Repository2.open(path, this, GitContext.DEFAULT, filter);
    }

    private void closeRepository(Repository2 repository) {
        repository.close();
    }
}
