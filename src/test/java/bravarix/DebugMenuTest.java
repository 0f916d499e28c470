/*
 * Starts the application as far as its main window against a temporary settings folder, then
 * drives each entry of the window's sixth menu by firing SWT Show and Selection events, and checks
 * each effect from outside: files appearing and growing in the settings folder, the JVM's
 * collection count and the used heap. The setup runs in a fixed order, because the display, theme
 * and icons exist before the window opens, and the settings folder and bug reporter are set before
 * the context is built. The last action is checked inside the event loop, where two display timers
 * fire the menu item, then poll for a shell titled Error, read its labels into a buffer and
 * dispose the display.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.bravarix.AppIcons;
import com.miratra.bravarix.ApplicationContext;
import com.miratra.bravarix.ApplicationStarter;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's Debug menu behind the licence gate: what its actions do.
 */
class DebugMenuTest {
    /**
     * Passed as the root to ReflogEntry.create; the dumps are looked for in the installation's
     * settings directory derived from it, not in this folder itself.
     */
    @TempDir
    Path settingsRoot;

    /**
     * Filled by collectLabels on the UI thread with each Label text of the error dialog, one per
     * line, and read once the event loop has returned.
     */
    private final StringBuilder errorDialog = new StringBuilder();

    @Test
    void whatTheDebugActionsDo() throws Exception {
        ProductInfo.init("BravaRix", "BravaRix", "support@vendor.example", "sales@vendor.example", "Vendor");
        final ReflogEntry installation = ReflogEntry.create(BuildInfo.getInstance().getDisplayVersion(), settingsRoot);
        final Path settings = installation.getSettingsDirectory();
        FileLocations.createDirectories(settings);
        final SettingsPaths paths = new SettingsPaths(installation, "bravarix.properties", "bravarix.vmoptions");
        paths.load();
        final Display display = new ApplicationStarter(new String[0]).createDisplay(installation, MainWindow.class, null, 0);
        ThemeSetup.install(display);
        AppIcons.initIcons();
        // what the start sets up before the gate: the settings folder, the error reports (never sent here)
        ProgramContext.setSettingsDirectory(settings);
        BugReporter.init(BuildInfo.getInstance(), "http://localhost:1/api/bugreport/bravarix", null, Runnable::run, false);
        final StartupLoader startupLoader = new StartupLoader(new HashSet<>(), installation, new MacroResolverImpl());
        final ApplicationContext context = new ApplicationContext(installation, LicenseFile2.open(installation, "license", "evaluation"),
                startupLoader, paths.getPreferences(), NotificationRegistryImpl.create(startupLoader.getNotificationSettings()), -1,
                new WorkerExecutor(), display);
        final Shell shell = context.getWindowManager().openWindow(AppUi.getInstance().getDialogParent()).getShell();
        // Index 5 of the menu bar is taken as the Debug menu; if it ever holds another menu,
        // select fails with an AssertionError naming the missing item text.
        final Menu debug = shell.getMenuBar().getItem(5).getMenu();

        // thread dumps are appended to one file until turned off
        select(debug, "Create Periodical Thread Dumps");
        // waitForFile polls up to 100 times, 100 ms apart, so a dump file has about ten seconds to
        // appear.
        final Path dumps = waitForFile(settings, "thread-dumps-");
        // first is the size after growth from zero and last after a further growth, so at least
        // two writes happened before the second toggle turns dumping off.
        final long first = waitForGrowth(dumps, 0);
        assertTrue(Files.readString(dumps).contains("\"main\""));
        final long last = waitForGrowth(dumps, first);
        assertTrue(last > first);
        select(debug, "Create Periodical Thread Dumps");
        // Any dump written during these four seconds would change the size compared next.
        Thread.sleep(4000);
        assertEquals(last, Files.size(dumps));

        select(debug, "Create Heap Dump");
        assertTrue(Files.size(waitForFile(settings, "heap-")) > 0);

        // Sum of the collection counts of all collector beans; a GC that actually runs raises it
        // by at least one.
        final long collections = collections();
        select(debug, "Run GC");
        assertTrue(collections() > collections);

        final Runtime runtime = Runtime.getRuntime();
        final long used = runtime.totalMemory() - runtime.freeMemory();
        select(debug, "Allocate RAM");
        // Used heap, total minus free, must have grown by more than 90 × 1024 × 1024 = 94,371,840
        // bytes.
        assertTrue(runtime.totalMemory() - runtime.freeMemory() - used > 90L * 1024 * 1024);

        // logged only: nothing is thrown
        select(debug, "Throw Silent Exception");

        // the visible one goes through the event loop to the error dialog
        AppUi.setExitAction(() -> { });
        // The item is fired from inside the loop so its exception reaches the loop's handling and
        // the dialog; polling for that dialog starts 500 ms later.
        display.timerExec(0, () -> select(debug, "Throw Visible Exception"));
        display.timerExec(500, () -> closeErrorDialog(display));
        // Blocks on this thread while both timers run.
        AppUi.runEventLoop();
        // The collected text is the failure message, so a failing run shows what the dialog said.
        assertTrue(errorDialog.toString().contains("Visible exception (Debug menu)"), errorDialog.toString());
    }

    /**
     * Runs on the UI thread; if no shell titled Error is open yet it reschedules itself every 200
     * ms with no limit, so a dialog that never opens leaves the loop running.
     */
    private void closeErrorDialog(Display display) {
        for (Shell dialog : display.getShells()) {
            if ("Error".equals(dialog.getText())) {
                collectLabels(dialog);
                dialog.close();
                // Disposed asynchronously so that the close completes before the display goes
                // away.
                display.asyncExec(display::dispose);
                return;
            }
        }
        display.timerExec(200, () -> closeErrorDialog(display));
    }

    /**
     * Depth-first over the control tree; controls that are neither Label nor Composite add
     * nothing.
     */
    private void collectLabels(Control control) {
        if (control instanceof Label) {
            errorDialog.append(((Label) control).getText()).append('\n');
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collectLabels(child);
            }
        }
    }

    /**
     * Sends Show first so a menu that updates its items on showing is current; flips the selection
     * before firing Selection so a check item such as the thread-dump switch turns on at one call
     * and off at the next.
     */
    private static void select(Menu menu, String text) {
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            if (item.getText().equals(text)) {
                item.setSelection(!item.getSelection());
                item.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static Path waitForFile(Path folder, String prefix) throws Exception {
        // The sleep sits in the update clause, so the first check is immediate and the search
        // gives up after 100 checks.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            try (Stream<Path> files = Files.list(folder)) {
                // The first matching name in listing order; with several matches which one comes
                // first is not fixed.
                final Path found = files.filter(f -> f.getFileName().toString().startsWith(prefix)).findFirst().orElse(null);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new AssertionError(prefix);
    }

    // the size once it has grown beyond the given one
    private static long waitForGrowth(Path file, long size) throws Exception {
        // After 100 checks without growth it still returns the current size, and the caller's
        // comparison then fails.
        for (int i = 0; i < 100 && Files.size(file) <= size; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200); // a dump is written at once
        return Files.size(file);
    }

    /**
     * A bean whose count is undefined reports -1, which lowers this sum.
     */
    private static long collections() {
        return ManagementFactory.getGarbageCollectorMXBeans().stream().mapToLong(GarbageCollectorMXBean::getCollectionCount).sum();
    }
}
