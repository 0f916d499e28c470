package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the results of a background task to the thread that shows them.
 */
@FunctionalInterface
public interface TaskDispatcher {
    void dispatch(@NotNull Runnable runnable);
}
