package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * An interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleepSeconds(double seconds) {
        try {
            Thread.sleep(Math.round(seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits once on the monitor, which the caller holds. An interrupt just ends the wait: callers
     * wait in a loop that checks their condition, and a kept interrupt would make that loop spin
     * while holding the monitor.
     */
    public static void waitOn(@NotNull Object monitor) {
        try {
            monitor.wait();
        } catch (InterruptedException e) {
            // treated like a spurious wake-up
        }
    }
}
