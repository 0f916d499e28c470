package bravarix;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * Watches the SWT thread of the display it is created on. A daemon thread posts a runnable every
 * second; when none has run for 10 seconds, the SWT thread's stack is logged once per hang.
 */
public final class SwtWatchdog {
    private static final long HANG_MILLIS = 10000;
    private final Display display;
    private final Thread swtThread;
    private volatile long lastAnswer;

    SwtWatchdog() {
        this.display = Display.getCurrent();
        this.swtThread = Thread.currentThread();
        this.lastAnswer = System.currentTimeMillis();
        final Thread thread = new Thread(this::watch, "SWT watchdog");
        thread.setDaemon(true);
        thread.start();
    }

    private void watch() {
        boolean reported = false;
        while (!this.display.isDisposed()) {
            try {
                this.display.asyncExec(() -> this.lastAnswer = System.currentTimeMillis());
            } catch (SWTException e) {
                // the display went down between the check and the post
                return;
            }
            ThreadUtils.sleepSeconds(1.0);
            if (System.currentTimeMillis() - this.lastAnswer < HANG_MILLIS) {
                reported = false;
            } else if (!reported) {
                reported = true;
                final StringBuilder stack = new StringBuilder("SWT thread blocked for more than " + HANG_MILLIS / 1000 + " seconds:");
                for (final StackTraceElement element : this.swtThread.getStackTrace()) {
                    stack.append(Settings.LINE_SEPARATOR).append("\tat ").append(element);
                }
                LoggerFactory.getLogger("q.swt.watchdog").warn(stack.toString());
            }
        }
    }
}
