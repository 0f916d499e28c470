package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the progress and the outcome of a blame task, on the task's thread.
 */
public interface BlameCallback {
    void started(@NotNull String statusMessage);

    void finished(@NotNull BlameStructure structure, @NotNull BlameData data);

    void failed(@NotNull String message);

    void cancelled();
}
