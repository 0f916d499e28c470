/*
 * Blames the file the state currently asks for on the calling thread, then posts either the result
 * or the git error's message to the UI thread, where the state is updated or told to fail.
 */
package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the blame of a state's file into the state (for BlameController's startBlame).
 */
class BlameRunner {
    final BlameState state;
    final ConfiguredRepositoryPool pool;
    final Executor executor;
    final BlameResultCollector collector;

    BlameRunner(@NotNull BlameState state, @NotNull ConfiguredRepositoryPool pool, @NotNull Executor executor, @NotNull BlameResultCollector collector) {
        this.state = state;
        this.pool = pool;
        this.executor = executor;
        this.collector = collector;
    }

    void run() {
        final BlameEntry entry = state.getEntry();
        final Commit commit = state.getCommit();
        // Captured before the blame runs, so the result or failure is tagged with the request it
        // answers even if the state changes meanwhile.
        final int position = state.getBlamePosition();
        // With no entry or commit set there is nothing to blame, and the method returns without
        // posting anything.
        if (entry == null || commit == null) {
            return;
        }
        final FileRoot root = entry.getRequest().getRoot();
        final Repository2 repository = pool.open(root.getKey(), pool.getFilter(root.getKey(), collector.parent));
        try {
            final NameEmailKey<BlameStructure, BlameData> result = BlameTask.blame(repository.getRepositoryHandle(), entry.getPath(), commit, state.getEncoding(),
                                                                                   state.isIgnoreWhitespace(), state.isDetectMoves(), TreePair.NONE);
            AppUi.asyncExec(() -> state.update(result.first, state.getPosition(), entry, position, result.second.getLines(), result.second));
        }
        catch (GitRuntimeException e) {
            AppUi.asyncExec(() -> state.fail(e.getMessage(), position));
        }
        finally {
            // Released in finally, so the pooled repository is given back whether the blame
            // succeeded or threw.
            repository.release();
        }
    }
}
