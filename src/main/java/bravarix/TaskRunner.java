package bravarix;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs work as titled background tasks.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    /**
     * @return the task, titled title, that runs the runner
     */
    @NotNull
    public static BackgroundTask create(@NotNull NotificationController controller, @Nullable NotificationFeed feed, @NotNull String title, @NotNull BlameRunner runner) {
        return new BackgroundTask(title) {
            @Override
            protected void execute() {
                runner.run();
            }
        };
    }

    /**
     * Runs the runner's task on the runner's executor.
     */
    public static void run(@NotNull BlameRunner runner, @NotNull BackgroundTask task) {
        runner.executor.execute(task);
    }

    /**
     * Runs the work as a task, titled title, on the executor, then its continuation on the SWT thread.
     */
    public static void run(@NotNull Work work, @NotNull Executor executor, @NotNull String title, boolean showProgress, boolean cancellable,
                           @NotNull DialogParent parent) {
        executor.execute(new BackgroundTask(title) {
            @Override
            protected void execute() {
                final Consumer<Object> continuation = work.run(null, this);
                AppUi.asyncExec(() -> continuation.accept(null));
            }
        });
    }

    /**
     * Work of a task; it returns what is to run on the SWT thread afterwards.
     */
    public interface Work {
        @NotNull
        Consumer<Object> run(@Nullable ProgressReporter reporter, @NotNull BackgroundTask monitor);
    }
}
