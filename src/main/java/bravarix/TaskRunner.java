package bravarix;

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
}
