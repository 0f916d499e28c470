/*
 * Repeats tasks on one daemon thread through a shared instance, so init must run before
 * getInstance.
 */
package bravarix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks repeatedly on one background thread; a failing run is logged.
 */
public final class Scheduler {
    private static Scheduler instance;

    private final Logger logger;
    private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "scheduler");
        // As a daemon, the thread does not keep the JVM running.
        thread.setDaemon(true);
        return thread;
    });

    private Scheduler(@NotNull Logger logger) {
        this.logger = logger;
    }

    public static void init(@NotNull Logger logger) {
        instance = new Scheduler(logger);
    }

    @NotNull
    public static Scheduler getInstance() {
        return Assertions.notNull(instance);
    }

    public void schedule(@NotNull Runnable task, long delayMillis, long periodMillis) {
        // With a fixed delay, each run starts periodMillis after the previous run ends. A
        // RuntimeException is caught and logged because an uncaught one would stop all later runs
        // of the task.
        service.scheduleWithFixedDelay(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.error("Scheduled task failed", e);
            }
        }, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }
}
