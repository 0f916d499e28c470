/*
 * Runs the debug menu actions, which write diagnostics into the settings directory. A toggle
 * starts a daemon thread that appends a dump of every thread's stack to one timestamped text file,
 * waiting three seconds between dumps, and stops that thread by interrupting it. Another action
 * writes a heap dump of live objects through the HotSpot diagnostic bean, and the last holds
 * memory in 100 MB blocks in a static list.
 */
package bravarix;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.sun.management.HotSpotDiagnosticMXBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The handlers of the Debug menu; their files go into the settings folder.
 */
public final class DebugActions {
    private static final long THREAD_DUMP_INTERVAL_MS = 3000;
    private static final int ALLOCATION_MB = 100;

    /**
     * Create Periodical Thread Dumps: while checked, the stacks of all threads are appended to one
     * file at an interval.
     */
    public static final BaseAction THREAD_DUMPS = ToggleActions.create("", false, DebugActions::setThreadDumps);

    private static final Logger logger = LoggerFactory.getLogger("bravarix.debug");
    // kept, so that the memory stays allocated
    private static final List<byte[]> allocated = new ArrayList<>();
    @Nullable
    private static Thread threadDumper;

    private DebugActions() {
    }

    /**
     * Synchronized so that concurrent toggles see one dumper reference; each enable takes a new
     * file name from the current second, and each disable interrupts the thread and forgets it.
     */
    private static synchronized void setThreadDumps(boolean enabled) {
        if (enabled) {
            final Path file = ProgramContext.getSettingsDirectory().resolve("thread-dumps-" + timestamp() + ".txt");
            logger.info("Writing thread dumps to " + file);
            threadDumper = new Thread(() -> writeThreadDumps(file), "thread dumps");
            threadDumper.setDaemon(true);
            threadDumper.start();
        } else if (threadDumper != null) {
            threadDumper.interrupt();
            threadDumper = null;
        }
    }

    private static void writeThreadDumps(@NotNull Path file) {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // Reopens the file in append mode for each dump and closes it through
                // try-with-resources, so each dump is flushed before the sleep.
                try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND))) {
                    writer.println("Thread dump " + new Date());
                    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                        final Thread thread = entry.getKey();
                        writer.println();
                        writer.println("\"" + thread.getName() + "\"" + (thread.isDaemon() ? " daemon" : "") + " prio=" + thread.getPriority() + " " + thread.getState());
                        for (StackTraceElement element : entry.getValue()) {
                            writer.println("\tat " + element);
                        }
                    }
                    writer.println();
                    writer.println();
                }
                // An interrupt, whether it arrives during the sleep or is set while writing, makes
                // sleep throw and ends the loop.
                Thread.sleep(THREAD_DUMP_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // turned off
        } catch (IOException e) {
            logger.error("Could not write the thread dump " + file, e);
        }
    }

    /**
     * Create Heap Dump: writes a heap dump of the live objects; the log tells where.
     */
    public static void createHeapDump() {
        final Path file = ProgramContext.getSettingsDirectory().resolve("heap-" + timestamp() + ".hprof");
        try {
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.toString(), true);
        } catch (IOException e) {
            // Rethrows the failure unchecked, so the caller sees it and the success line is not
            // logged.
            throw new RuntimeException("Could not write the heap dump " + file, e);
        }
        logger.info("Heap dump written to " + file);
    }

    /**
     * Allocate RAM: allocates another block of memory and keeps it.
     */
    public static void allocateRam() {
        // Each block is 100 * 1024 * 1024 = 104,857,600 bytes, which fits an int array length.
        allocated.add(new byte[ALLOCATION_MB * 1024 * 1024]);
        // Logs the running total, e.g. three blocks give 300 MB.
        logger.info("Allocated " + allocated.size() * ALLOCATION_MB + " MB");
    }

    @NotNull
    private static String timestamp() {
        // Creates a new SimpleDateFormat per call because that class is not thread-safe; names go
        // by the second, so two actions in the same second share a name.
        return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
    }
}
