/*
 * Coalesces bursts of calls: each trigger cancels the run still pending and schedules the task
 * again, so it runs only once delayMs has passed with no further trigger. Every Debouncer shares
 * one scheduler thread, so all their tasks run one at a time.
 */
package bravarix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task once the given delay has passed after the last trigger.
 */
public final class Debouncer
{
    /**
     * A daemon thread, so a pending task does not keep the JVM alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor( task ->
    {
        final Thread thread = new Thread( task, "Debouncer" );
        thread.setDaemon( true );
        return thread;
    } );

    private final long delayMs;
    @NotNull private final Runnable task;
    private ScheduledFuture<?> pending;

    private Debouncer( long delayMs, @NotNull Runnable task )
    {
        this.delayMs = delayMs;
        this.task = task;
    }

    @NotNull
    public static Debouncer debounce( long delayMs, @NotNull Runnable task )
    {
        return new Debouncer( delayMs, task );
    }

    public synchronized void trigger()
    {
        if ( pending != null )
        {
            // cancel(false) lets a run that has already started finish; only a run not yet begun
            // is dropped.
            pending.cancel( false );
        }
        pending = executor.schedule( task, delayMs, TimeUnit.MILLISECONDS );
    }
}
