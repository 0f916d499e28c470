package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of a program started from the command line: {@link #launch()} parses the arguments
 * with the options of {@link #configureOptions} and hands them to {@link #run}; the helpers set
 * up what every start needs (logging, the display, the settings folder).
 */
public abstract class CliApplication {
    @Nullable
    private static ReflogEntry installation;

    private final String appName;
    private final String[] args;
    private final long startTime = System.currentTimeMillis();
    private OptionParser parser;
    private OptionSpec<Void> helpOption;
    private OptionSpec<Void> versionOption;
    @Nullable
    private Executor executor;

    protected CliApplication(@NotNull String appName, @NotNull String[] args) {
        this.appName = appName;
        this.args = args;
    }

    /**
     * The installation the program runs from, once {@link #setupInstallation} has run.
     */
    @Nullable
    public static ReflogEntry getInstallation() {
        return installation;
    }

    /**
     * Parses the arguments and runs the program; unknown options or bad option values print the
     * problem and end the program with -1.
     */
    public final void launch() {
        parser = new OptionParser();
        configureOptions(parser);
        try {
            run(parser.parse(args));
        } catch (OptionException e) {
            System.err.println(e.getMessage());
            System.exit(-1);
        }
    }

    protected void configureOptions(@NotNull OptionParser parser) {
        helpOption = parser.acceptsAll(Arrays.asList("h", "help"), "show this help").forHelp();
        versionOption = parser.accepts("version", "show the version");
    }

    protected abstract void run(@NotNull OptionSet options);

    protected void requireJavaVersion(@NotNull String version) {
        if (Runtime.version().feature() < Integer.parseInt(version)) {
            System.err.println(ProductInfo.getName() + " needs Java " + version + " or newer, not " + System.getProperty("java.version"));
            System.exit(-1);
        }
    }

    /**
     * Prints the help or the version if the options ask for it.
     *
     * @return true if one was printed
     */
    protected boolean handleCommonOptions(@NotNull OptionSet options) {
        if (options.has(helpOption)) {
            try {
                parser.printHelpOn(System.out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return true;
        }
        if (options.has(versionOption)) {
            System.out.println(ProductInfo.getName() + " " + BuildInfo.getInstance().getVersion() + " (build " + BuildInfo.getInstance().getBuildNumber() + ")");
            return true;
        }
        return false;
    }

    protected void exitAfterCommonOptions() {
        System.exit(0);
    }

    /**
     * Reads the java.util.logging configuration from the class path resource and writes the log
     * to the console.
     *
     * @param rootLevel the level of the root logger instead of the configuration's, if given
     */
    protected void configureLogger(@NotNull ReflogEntry installation, @NotNull String resource, @Nullable Level rootLevel) {
        try (InputStream in = CliApplication.class.getResourceAsStream(resource)) {
            if (in == null) {
                System.err.println("Missing logging configuration " + resource);
            } else {
                LogManager.getLogManager().readConfiguration(in);
            }
        } catch (IOException e) {
            System.err.println("Could not read logging configuration " + resource + ": " + e);
        }

        final java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        final ConsoleLogHandler console = new ConsoleLogHandler();
        console.setFormatter(new SimpleFormatter());
        root.addHandler(console);
        if (rootLevel != null) {
            root.setLevel(rootLevel);
        }
    }

    protected void logRuntimeInfo() {
        final Logger logger = LoggerFactory.getLogger("bravarix.system");
        logger.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") in " + System.getProperty("java.home"));
        logger.info("Maximum heap " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB, " + Runtime.getRuntime().availableProcessors() + " processors");
    }

    protected void logInstallation(@NotNull ReflogEntry installation, @NotNull Logger logger) {
        logger.info("Installation: " + FileLocations.toDisplayString(installation.getInstallDirectory()));
        logger.info("Settings: " + FileLocations.toDisplayString(installation.getSettingsDirectory()));
    }

    protected void logSystemInfo(@NotNull ReflogEntry installation, @NotNull Logger logger) {
        logger.info(System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + "), locale " + Locale.getDefault());
        logger.info("Working directory: " + System.getProperty("user.dir"));
    }

    /**
     * Makes the installation known to the parts that are not handed it, e.g. the updater.
     */
    protected void setupInstallation(@NotNull ReflogEntry installation) {
        CliApplication.installation = installation;
    }

    /**
     * Creates the program's display on the current thread, which becomes the SWT thread. When the
     * display is gone, the exit action runs, or the program ends with {@code exitCode}.
     */
    @NotNull
    protected Display createDisplay(@NotNull ReflogEntry installation, @NotNull Class<?> mainWindowClass, @Nullable Runnable exitAction, int exitCode) {
        // the UI texts' translation, chosen by the setting i18n, from the mapping resources next to the main window class
        try {
            Translator.initialize(mainWindowClass, appName, buildNumber(), LoggerFactory.getLogger("i18n"));
        } catch (IOException e) {
            LoggerFactory.getLogger("i18n").error("Could not load the translation", e);
        }
        final Display display = AppUi.createDisplay(appName);
        AppUi.setExitAction(exitAction != null ? exitAction : () -> System.exit(exitCode));
        return display;
    }

    /**
     * The build number for the translation's files; 0 for a build whose qualifier is no number.
     */
    private static int buildNumber() {
        try {
            return Integer.parseInt(BuildInfo.getInstance().getBuildNumber());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hands the preferences to the display, where the UI finds them.
     */
    protected void applyPreferences(@NotNull PreferencesStore preferences, @NotNull Display display) {
        display.setData(PreferencesStore.class.getName(), preferences);
    }

    /**
     * Applies the theme the settings choose from the given theme files (read from the class path).
     *
     * @param themeDirectory a folder with more theme files; this program has none
     */
    protected void loadThemes(@NotNull Display display, @Nullable Path themeDirectory, @NotNull String... themeFiles) {
        ThemeSetup.loadThemes(display, themeFiles);
    }

    protected void setExecutor(@NotNull Executor executor) {
        this.executor = executor;
    }

    protected void configureDisplay(@NotNull Display display, @NotNull Logger logger) {
        for (Monitor monitor : display.getMonitors()) {
            final Rectangle bounds = monitor.getBounds();
            logger.info("Monitor " + bounds.width + "x" + bounds.height + " at " + bounds.x + "," + bounds.y + ", zoom " + monitor.getZoom() + "%");
        }
    }

    protected void checkSettingsDirectory(@NotNull Path settingsDirectory, @NotNull Logger logger) {
        if (!Files.isWritable(settingsDirectory)) {
            logger.warn("The settings folder " + FileLocations.toDisplayString(settingsDirectory) + " is not writable; settings will not be saved");
        }
    }

    /**
     * Reports the settings of an older version that this one no longer reads.
     */
    protected void applyLegacyProperties(@NotNull NotificationRegistry notifications, @NotNull Set<String> legacyProperties) {
        final Logger logger = LoggerFactory.getLogger("bravarix.startup");
        for (String property : legacyProperties) {
            logger.warn("The setting " + property + " is no longer used and is ignored");
        }
    }

    protected void onStartupFinished(@NotNull ReflogEntry installation) {
        LoggerFactory.getLogger("bravarix.system").info(ProductInfo.getName() + " started in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Copies a settings file that the installation ships into the settings folder.
     */
    protected void importSettingsFile(@NotNull String name, @NotNull ReflogEntry installation) {
        copySettingsFile(name, installation.getInstallDirectory(), installation.getSettingsDirectory());
    }

    /**
     * Copies the file of the name from one folder into the other, replacing it there; nothing
     * happens if there is no such file.
     */
    protected void copySettingsFile(@NotNull String name, @NotNull Path fromDirectory, @NotNull Path toDirectory) {
        final Path source = fromDirectory.resolve(name);
        if (!Files.isRegularFile(source)) {
            return;
        }
        try {
            Files.copy(source, toDirectory.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LoggerFactory.getLogger("bravarix.startup").warn("Could not copy " + source + " to " + toDirectory, e);
        }
    }
}
