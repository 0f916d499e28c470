/*
 * Owns the process's single SWT Display and treats the thread that created it as the SWT thread.
 * createDisplay must come first: it sets system properties, creates the Display, stores it in
 * displayHolder, builds UiResources, and hooks disposal so resources are freed and
 * onDisplayDisposed clears the holder. The syncExec, asyncExec and syncCall variants move work
 * onto that thread. They skip the work when a Disposable reports itself disposed, and wrap
 * failures in an exception created on the calling thread. runEventLoop dispatches events until the
 * display is gone, then runs the exit action unless shutdown was started from another thread.
 */
package bravarix;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Public interface to general SWT functionality.
 */
public final class AppUi {
    /**
     * Holds the Display from createDisplay until its dispose event sets it back to null; every
     * method reads it fresh, so after disposal they see null and skip their work.
     */
    private static final PathHolder displayHolder;
    /**
     * Set once by createDisplay; initControl and getResources rely on it, so they only work after
     * the display exists.
     */
    private static UiResources resources;
    /**
     * Written in a block locked on AppUi.class and read only by the static synchronized methods,
     * which take the same lock; null until createDisplay runs.
     */
    private static Thread swtThread;
    /**
     * Created on first use by getTaskQueue (or eagerly by initialize), which needs the display to
     * exist already.
     */
    private static UiTaskQueue taskQueue;
    private static SwtWatchdog swtMonitor;
    /**
     * Single slot run by onDisplayDisposed; setDisposeCallback replaces any earlier value.
     */
    private static Runnable disposeCallback;
    /**
     * Run by runEventLoop once the loop ends, unless shutdownByOtherThread is set.
     */
    private static Runnable exitAction;
    /**
     * Volatile because shutdown sets it on a foreign thread and runEventLoop reads it on the SWT
     * thread after the loop ends.
     */
    private static volatile boolean shutdownByOtherThread;
    private static final AppUi instance = new AppUi();
    private static final ThemeRegistry themeRegistry = new ThemeRegistry();
    /**
     * The owner of dialogs that belong to no window: they open as top-level shells.
     */
    private final DialogParent dialogParent = () -> null;

    static {
        displayHolder = new PathHolder();
    }

    private AppUi() {
    }

    @NotNull
    public static AppUi getInstance() {
        return AppUi.instance;
    }

    @NotNull
    public DialogParent getDialogParent() {
        return this.dialogParent;
    }

    /**
     * Called for each control the program creates: it gets the UI font.
     */
    public void initControl(@NotNull final Control control) {
        AppUi.resources.applyFont(control);
    }

    public static Display createDisplay(@NotNull final String appName) {
        // A second call fails here while a display still exists; after disposal the holder is null
        // again.
        Assertions.check(AppUi.displayHolder.get() == null);
        // The theme property is only added when the platform supports it and Settings has no value
        // for that key.
        if (Platform.supportsSystemTheme() && Settings.get("org.eclipse.swt.display.useSystemTheme") == null) {
            System.getProperties().put("org.eclipse.swt.display.useSystemTheme", "true");
        }
        // Auto-scaling is switched off unless a value is already set or DpiUtils asks for SWT's
        // own scaling; both properties are set before new Display() so the display created below
        // sees them.
        if (System.getProperties().get("swt.autoScale") == null && !DpiUtils.swtAutoScale) {
            System.getProperties().put("swt.autoScale", "false");
        }
        Display.setAppName(appName);
        final Display display = new Display();
        final Logger log = LoggerFactory.getLogger("gui.swt");
        if (Platform.isLinux()) {
            log.info("Used GTK version: " + getGtkVersion());
            log.info("Used GTK theme  : " + getGtkTheme());
        }
        log.info("Using SWT " + SWT.getVersion());
        // From here on isCurrentSwtThread is true only on this thread, so assertSwtThread and
        // syncExecInternal depend on createDisplay having run here.
        synchronized (AppUi.class) {
            AppUi.swtThread = Thread.currentThread();
        }
        AppUi.displayHolder.set(display);
        AppUi.resources = new UiResources(display);
        // Freeing resources is tied to the display's own disposal, so every path that disposes the
        // display (disposeDisplay, shutdown) also frees fonts and images.
        display.disposeExec(() -> AppUi.resources.dispose());
        display.addListener(SWT.Dispose, event -> onDisplayDisposed());
        if (SWT.getPlatform().equals("win32")) {
            Win32DisplaySetup.configure(display);
        }
        DpiUtils.initialize(display, log);
        DpiUtils.logScaling(display, log);
        AppUi.swtMonitor = new SwtWatchdog();
        return display;
    }

    @NotNull
    public static String getGtkTheme() {
        return Encoder.nullToEmpty(System.getProperty("org.eclipse.swt.internal.gtk.theme"));
    }

    @NotNull
    public static String getGtkVersion() {
        return Encoder.nullToEmpty(System.getProperty("org.eclipse.swt.internal.gtk.version"));
    }

    public static void disposeDisplay() {
        // Queued rather than run, so the call returns before the display is gone; if there is no
        // display, asyncExecInternal logs and drops it. A failing dispose is only logged.
        asyncExec(new Runnable() {
            public void run() {
                final Display display = (Display) AppUi.displayHolder.get();
                if (display == null) {
                    return;
                }
                try {
                    display.dispose();
                } catch (Exception ex) {
                    getSwtLogger().error("failed to dispose display", ex);
                }
            }
        });
    }

    /**
     * Disposes the display and returns when it is gone; from another thread it waits for the SWT
     * thread. Callers end the process right after, so unlike disposeDisplay nothing is left queued.
     */
    public static void shutdown() {
        // The flag must be set before the display goes away, because runEventLoop reads it as soon
        // as its loop ends.
        if (!isCurrentSwtThread()) {
            shutdownByOtherThread = true;
        }
        syncExec(() -> {
            final Display display = (Display) AppUi.displayHolder.get();
            if (display != null) {
                display.dispose();
            }
        });
    }

    public static String getSwtVersion() {
        return String.valueOf(SWT.getVersion());
    }

    public static UiResources getResources() {
        return AppUi.resources;
    }

    /**
     * The default skin (ThemeSetup.install), with the colours dialogs use.
     */
    public static ThemeColorsSkin getTheme() {
        return ThemeSetup.getSkin();
    }

    @NotNull
    public static ThemeRegistry getThemeRegistry() {
        return AppUi.themeRegistry;
    }

    /**
     * Creates the parts that are otherwise made on first use (the task queue) on the SWT thread.
     */
    public static void initialize() {
        // Fails when called off the SWT thread, so the queue is always built on it.
        assertSwtThread();
        getTaskQueue();
    }

    public static SwtWatchdog getSwtMonitor() {
        return AppUi.swtMonitor;
    }

    /**
     * Also fails before createDisplay, when no SWT thread is recorded yet.
     */
    public static void assertSwtThread() {
        if (isCurrentSwtThread()) {
            return;
        }
        // The stack is printed before throwing so the report survives even if a caller swallows
        // the exception.
        final BaseException ex = new BaseException("SWT thread expected, current thread: " + Thread.currentThread());
        ex.printStackTrace();
        throw ex;
    }

    public static void assertNotSwtThread() {
        if (!isCurrentSwtThread()) {
            return;
        }
        final BaseException ex = new BaseException("No SWT thread expected");
        ex.printStackTrace();
        throw ex;
    }

    public static void syncExecWhileAlive(@NotNull final Runnable runnable, @NotNull final Control control) {
        // Adapts the control to Disposable, so the runnable is skipped once the control is
        // disposed.
        syncExecUnlessDisposed(runnable, new Disposable() {
            public boolean isDisposed() {
                return control.isDisposed();
            }
        });
    }

    public static void syncExecUnlessDisposed(@NotNull final Runnable runnable, @NotNull final Disposable disposable) {
        syncExecInternal(runnable, disposable, (Display) AppUi.displayHolder.get());
    }

    public static void syncExec(@NotNull final Runnable runnable) {
        syncExecInternal(runnable, null, (Display) AppUi.displayHolder.get());
    }

    public static void asyncExecWhileAlive(@NotNull final Runnable runnable, @NotNull final Control control) {
        asyncExecInternal(runnable, control::isDisposed);
    }

    public static void asyncExecUnlessDisposed(@NotNull final Runnable runnable, @NotNull final Disposable disposed) {
        asyncExecInternal(runnable, disposed);
    }

    public static void asyncExec(@NotNull final Runnable runnable) {
        asyncExecInternal(runnable, null);
    }

    @Nullable
    public static Object syncCall(@NotNull final Supplier<Object> supplier) {
        // On the SWT thread the supplier runs inline; going through syncExec would not be needed.
        if (isCurrentSwtThread()) {
            return supplier.get();
        }
        // The SupplierRunnable keeps the value or the Throwable; getResult rethrows a failure
        // wrapped. With no display, syncExec logs and drops the work, so null comes back.
        final SupplierRunnable supplierRunnable = new SupplierRunnable(() -> supplier.get());
        syncExec(supplierRunnable);
        return supplierRunnable.getResult();
    }

    @Nullable
    public static Object syncCallUnlessDisposed(@NotNull final Supplier<Object> supplier, @Nullable final Disposable disposable) {
        if (isCurrentSwtThread()) {
            // Returns null instead of running when the disposable reports disposed; the off-thread
            // path gives null too, since the runnable never runs.
            return disposable == null || !disposable.isDisposed() ? supplier.get() : null;
        }
        final SupplierRunnable supplierRunnable = new SupplierRunnable(supplier);
        if (disposable != null) {
            syncExecUnlessDisposed(supplierRunnable, disposable);
        } else {
            syncExec(supplierRunnable);
        }
        return supplierRunnable.getResult();
    }

    public static void timerExec(final int milliseconds, @NotNull final Runnable runnable) {
        // SWT timers may only be scheduled from the SWT thread; with no display the request is
        // logged and dropped.
        assertSwtThread();
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            getSwtLogger().info("runnable ignored - timer");
            return;
        }
        display.timerExec(milliseconds, runnable);
    }

    public static synchronized boolean isCurrentSwtThread() {
        return isSwtThread(Thread.currentThread());
    }

    public static synchronized boolean isSwtStarted() {
        return AppUi.swtThread != null;
    }

    public static synchronized boolean isSwtThread(final Thread thread) {
        // A null argument never matches, and every thread gets false before createDisplay.
        return AppUi.swtThread != null && AppUi.swtThread == thread;
    }

    public static void runEventLoop() {
        // Returns at once if createDisplay has not run or the display is already disposed.
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            return;
        }
        while (!display.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable t) {
                // A failure while dispatching is reported and the loop goes on, so one bad event
                // handler does not end the UI.
                CrashReporter.report(t);
            }
        }
        // After a shutdown from another thread, that thread ends the process with its own exit code.
        if (AppUi.shutdownByOtherThread) {
            // Parks this thread for good on a private monitor, so exitAction never runs and the
            // shutting-down thread decides how the process ends.
            final Object never = new Object();
            synchronized (never) {
                while (true) {
                    ThreadUtils.waitOn(never);
                }
            }
        }
        if (AppUi.exitAction != null) {
            AppUi.exitAction.run();
        }
    }

    public static void beep() {
        assertSwtThread();
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            return;
        }
        display.beep();
    }

    public static void postTask(@NotNull final UiTask uiTask) {
        // Tasks may only be posted from the SWT thread.
        assertSwtThread();
        getTaskQueue().add(uiTask);
    }

    public static UiTaskQueue getTaskQueue() {
        // Created lazily without locking, so it must be reached from one thread;
        // Assertions.notNull fails if no display exists yet.
        if (AppUi.taskQueue == null) {
            AppUi.taskQueue = new UiTaskQueue(Assertions.notNull((Display) AppUi.displayHolder.get()));
        }
        return AppUi.taskQueue;
    }

    public static RGB blendColors(final Color color, final Color color2, double ratio) {
        // The ratio is limited to 0..1, then each channel is mixed linearly: red 200 and 100 at
        // ratio 0.25 give 200*0.75 + 100*0.25 = 175. The result is clamped to 0..255 after
        // rounding.
        ratio = MathUtil.clamp(0.0, ratio, 1.0);
        return new RGB(MathUtil.clamp(0, MathUtil.round(color.getRed() * (1.0 - ratio) + color2.getRed() * ratio), 255), MathUtil.clamp(0, MathUtil.round(color.getGreen() * (1.0 - ratio) + color2.getGreen() * ratio), 255), MathUtil.clamp(0, MathUtil.round(color.getBlue() * (1.0 - ratio) + color2.getBlue() * ratio), 255));
    }

    public static RGB adjustHsb(final RGB rgb, final double saturationFactor, final double brightnessFactor) {
        // Hue is kept; saturation and brightness are scaled and capped to 0..1, so brightness 0.8
        // with factor 1.5 becomes 1.0, not 1.2.
        final float[] hsb = rgb.getHSB();
        return new RGB(hsb[0], MathUtil.clamp(0.0f, (float) (hsb[1] * saturationFactor), 1.0f), MathUtil.clamp(0.0f, (float) (hsb[2] * brightnessFactor), 1.0f));
    }

    public static RGB adjustColor(final Color color, final double saturationFactor, final double brightnessFactor) {
        return adjustHsb(color.getRGB(), saturationFactor, brightnessFactor);
    }

    @Nullable
    public static TaskBar getSystemTaskBar() {
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            return null;
        }
        // Only a missing-handle error is treated as "no taskbar" (logged, null); any other
        // SWTError is rethrown.
        try {
            return display.getSystemTaskBar();
        } catch (SWTError swtError) {
            if (swtError.code == SWT.ERROR_NO_HANDLES) {
                getSwtLogger().warn("Could not get system taskbar - ignored", swtError);
                return null;
            }
            throw swtError;
        }
    }

    @Nullable
    public static Cursor getSystemCursor(final int id) {
        assertSwtThread();
        final Display display = (Display) AppUi.displayHolder.get();
        return (display != null) ? display.getSystemCursor(id) : null;
    }

    public static void copyToClipboard(String text) {
        assertSwtThread();
        // Empty text returns without touching the clipboard.
        if (text.length() == 0) {
            return;
        }
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            return;
        }
        // On Windows, when the text does not contain Settings.LINE_SEPARATOR, each "\n" is
        // replaced with it; text that already contains it is copied unchanged.
        if (Platform.isWindows() && !text.contains(Settings.LINE_SEPARATOR)) {
            text = Encoder.replace(text, "\n", Settings.LINE_SEPARATOR);
        }
        // The clipboard is disposed in finally on both paths; a failed copy is logged and
        // signalled with a beep, not thrown.
        final Clipboard clipboard = new Clipboard(display);
        try {
            clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
        } catch (SWTError t) {
            LoggerFactory.getLogger("q.clipboard").error("Could not copy to clipboard", t);
            display.beep();
        } finally {
            clipboard.dispose();
        }
    }

    public static void setDisposeCallback(@NotNull final Runnable disposeCallback) {
        assertSwtThread();
        AppUi.disposeCallback = disposeCallback;
    }

    public static void setExitAction(@NotNull final Runnable exitAction) {
        assertSwtThread();
        AppUi.exitAction = exitAction;
    }

    public static void createHelperShell() {
        // require() is used here, so unlike the get() callers this does not silently do nothing
        // without a display.
        final Shell shell = new Shell((Display) AppUi.displayHolder.require(), SWT.NONE);
        shell.setSize(1, 1);
        shell.setVisible(true);
        // Its disposal runs the same cleanup as the display's dispose event, so SwtCleanup can be
        // reached from either path.
        shell.addListener(SWT.Dispose, e -> {
            LoggerFactory.getLogger("swt").info("disposing helper shell");
            cleanupAfterDispose();
            LoggerFactory.getLogger("swt").info("disposed helper shell");
        });
    }

    private static void onDisplayDisposed() {
        LoggerFactory.getLogger("swt").info("got display's dispose event");
        // The holder is cleared first, so exec calls made by the callback or later find no display
        // and are logged and dropped instead of reaching the dying display.
        AppUi.displayHolder.set(null);
        if (AppUi.disposeCallback != null) {
            AppUi.disposeCallback.run();
        }
        cleanupAfterDispose();
    }

    private static void cleanupAfterDispose() {
        SwtCleanup.cleanup();
    }

    private static void asyncExecInternal(@NotNull final Runnable runnable, @Nullable final Disposable disposed) {
        // With no display the runnable is logged and dropped, never run.
        final Display display = (Display) AppUi.displayHolder.get();
        if (display == null) {
            getSwtLogger().warn("runnable ignored - later");
            return;
        }
        // created here so that a failure reports the caller's stack
        final BaseException ex = new BaseException();
        display.asyncExec(() -> {
            try {
                // The disposed check happens when the runnable runs, not when it is queued, so a
                // control disposed in between is respected.
                if (disposed == null || !disposed.isDisposed()) {
                    runnable.run();
                }
            } catch (Exception e) {
                ex.initCause(e);
                throw ex;
            }
        });
    }

    private static void syncExecInternal(@NotNull final Runnable runnable, @Nullable final Disposable disposed, @Nullable final Display display) {
        // On the SWT thread the runnable runs inline, and a null display does not matter here.
        if (isCurrentSwtThread()) {
            if (disposed == null || !disposed.isDisposed()) {
                runnable.run();
            }
            return;
        }
        // Off the SWT thread with no display, the work is dropped and the caller returns at once.
        if (display == null) {
            getSwtLogger().warn("runnable ignored - thread");
            return;
        }
        // created here so that a failure reports the caller's stack
        final BaseException ex = new BaseException();
        display.syncExec(() -> {
            // Checked on the SWT thread right before running, so disposal that happened while the
            // caller waited is seen.
            if (disposed != null && disposed.isDisposed()) {
                return;
            }
            try {
                runnable.run();
            } catch (Exception e) {
                ex.initCause(e);
                throw ex;
            }
        });
    }

    private static Logger getSwtLogger() {
        return LoggerFactory.getLogger("q.swt");
    }
}
