package bravarix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work off the SWT thread, each task on a free worker thread (a new one if all are busy).
 */
public final class WorkerExecutor implements java.util.concurrent.Executor {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final ExecutorService service = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "worker-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(@NotNull Runnable command) {
        service.execute(command);
    }
}
