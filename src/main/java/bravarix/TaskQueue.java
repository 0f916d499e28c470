/*
 * Runs BackgroundTasks strictly one at a time on the executor. submit queues a task and starts one
 * only when none is running. When a task ends, even by throwing, its executor job takes the next
 * queued task under the queue's lock. The chain stops when the queue is empty and running is back
 * to null.
 */
package bravarix;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the submitted tasks one after another on an executor.
 */
public class TaskQueue {
    private final Executor executor;
    private final Deque<BackgroundTask> pending = new ArrayDeque<>();
    @Nullable
    private BackgroundTask running;

    public TaskQueue(@NotNull Executor executor) {
        this.executor = executor;
    }

    public synchronized void submit(@NotNull BackgroundTask task) {
        pending.add(task);
        if (running == null) {
            startNext();
        }
    }

    /**
     * Cancels the running task and drops the queued ones.
     */
    public synchronized void cancel() {
        for (BackgroundTask task : pending) {
            task.cancel();
        }
        pending.clear();
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Callers must hold the lock. An empty queue sets running to null, so the next submit starts a
     * new chain.
     */
    private void startNext() {
        final BackgroundTask task = pending.poll();
        running = task;
        if (task == null) {
            return;
        }
        executor.execute(() -> {
            try {
                task.run();
            }
            finally {
                // Here `this` is the TaskQueue, not the lambda. The hand-off to the next task is
                // serialized with submit and cancel.
                synchronized (this) {
                    startNext();
                }
            }
        });
    }
}
