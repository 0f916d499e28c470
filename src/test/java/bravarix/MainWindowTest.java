/*
 * Drives one start-up end to end: a git fixture with two committed files, then the objects the
 * starter builds before the licence gate (product info, an installation under the temporary
 * settings root, settings paths, a themed display with icons, a startup loader and a notification
 * registry), then the application context and a file opener that opens one file. The test reads
 * the main window's title and menu bar, opens a second file as File > Open would, and reopens the
 * first through the recent-files entries, checking the title and RecentItems order after each
 * step. The display is disposed in a finally block, so a failed assertion does not leave it open.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.bravarix.AppIcons;
import com.miratra.bravarix.ApplicationContext;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start from behind the licence gate to the main window on a file, its menus, and File > Open.
 */
class MainWindowTest {
    /**
     * Work tree of the git fixture; JUnit gives each test a fresh one.
     */
    @TempDir
    Path repository;
    @TempDir
    Path settingsRoot;

    @Test
    void mainWindowOpensOnAFileWithItsMenus() throws Exception {
        final GitFixture git = new GitFixture(repository);
        git.write("src/Main.java", "class Main {\n}\n").write("README", "read me\n");
        git.commit("Alice", "first");
        final Path main = git.dir.resolve("src/Main.java");
        final Path readme = git.dir.resolve("README");

        // what the starter has created when it reaches the licence gate
        ProductInfo.init("BravaRix", "BravaRix", "support@vendor.example", "sales@vendor.example", "Vendor");
        // The installation is keyed by the build's display version and rooted in the temporary
        // settings root; its settings directory is created before paths.load() runs, so the load
        // finds it in place.
        final ReflogEntry installation = ReflogEntry.create(BuildInfo.getInstance().getDisplayVersion(), settingsRoot);
        FileLocations.createDirectories(installation.getSettingsDirectory());
        final SettingsPaths paths = new SettingsPaths(installation, "bravarix.properties", "bravarix.vmoptions");
        paths.load();
        // Theme installation and theme loading both take this display, so it has to exist first.
        final Display display = AppUi.createDisplay(ProductInfo.getName());
        ThemeSetup.install(display);
        ThemeSetup.loadThemes(display, "light-theme.properties", "dark-theme.properties", "dark-default-theme.properties");
        AppIcons.initIcons();
        // The loader's notification settings back the registry on the next line, so the loader is
        // built before the registry.
        final StartupLoader startupLoader = new StartupLoader(new HashSet<>(), installation, new MacroResolverImpl());
        final NotificationRegistry notifications = NotificationRegistryImpl.create(startupLoader.getNotificationSettings());
        try {
            // behind the gate: the context, then the file opener of the start's FILE
            final ApplicationContext context = new ApplicationContext(installation, LicenseFile2.open(installation, "license", "evaluation"),
                                                                      startupLoader, paths.getPreferences(), notifications, -1,
                                                                      new WorkerExecutor(), display);
            // The opener is built on the finished context and enabled before open is called with
            // the file and two nulls; the assertions below expect this call to have shown a
            // visible main window.
            final FileOpener fileOpener = new FileOpener(context, null);
            fileOpener.setEnabled(true);
            fileOpener.open(main, null, null);

            // The window is fetched only after open, because the window manager is expected to
            // hold it only once a file has been shown.
            final MainWindow window = context.getWindowManager().getWindow();
            final Shell shell = window.getShell();
            assertTrue(shell.isVisible());
            assertEquals("src/Main.java - BravaRix", shell.getText());
            // texts drops anything after a tab, so only the labels are compared, in bar order.
            assertEquals(List.of("File", "Edit", "Model", "View", "Tools", "Debug", "Help"), texts(shell.getMenuBar()));
            final Menu fileMenu = shell.getMenuBar().getItem(0).getMenu();
            assertTrue(item(fileMenu, "Open...").getEnabled());
            assertTrue(item(fileMenu, "Exit").getEnabled());
            // Recent-file entries are numbered from 1 and carry the absolute path; after one open,
            // the opened file is entry 1.
            assertTrue(item(fileMenu, "1 " + main).getEnabled());
            // the view's actions are joined once the file is shown
            final Menu modelMenu = shell.getMenuBar().getItem(2).getMenu();
            // Index 2 is Model in the bar order asserted above.
            assertTrue(item(modelMenu, "Ignore Whitespace").getEnabled());

            // File > Open's handler, given the chosen file, shows it in the window
            window.openFile(readme);
            assertEquals("README - BravaRix", shell.getText());
            assertEquals(List.of(readme, main), RecentItems.getFiles());

            // the recent files list reopens one
            fileMenu.notifyListeners(SWT.Show, new Event());
            item(fileMenu, "2 " + main).notifyListeners(SWT.Selection, new Event());
            assertEquals("src/Main.java - BravaRix", shell.getText());
            // Reopening moves main back to the front: [main, readme].
            assertEquals(List.of(main, readme), RecentItems.getFiles());
        } finally {
            display.dispose();
        }
    }

    /**
     * Collects item labels, keeping only the text before the first tab, e.g. a text
     * "Open...\tCtrl+O" gives "Open...".
     */
    private static List<String> texts(Menu menu) {
        final List<String> texts = new ArrayList<>();
        for (MenuItem item : menu.getItems()) {
            texts.add(item.getText().split("\t")[0]);
        }
        return texts;
    }

    /**
     * Returns the first item whose label (text before any tab) equals text exactly; if none does,
     * the test fails with the labels that are present instead of getting null back.
     */
    private static MenuItem item(Menu menu, String text) {
        for (MenuItem item : menu.getItems()) {
            if (item.getText().split("\t")[0].equals(text)) {
                return item;
            }
        }
        throw new AssertionError(text + " not in " + texts(menu));
    }
}
