/*
 * Starts the desktop application from the command line. CliApplication parses the options,
 * including the three added in configureOptions, and run prepares settings, logging and the
 * installation before it handles the common options. startGui then builds the SWT display, runs
 * the event loop on the calling thread and passes the rest of startup to a worker executor. On
 * that worker, runMainInstance takes the instance lock or forwards the launch arguments to a
 * running instance, loads settings, starts the command server, runs setup and license checks,
 * builds the ApplicationContext and finally opens a window or the requested file. Many failure
 * paths end the process with AppUi.shutdown and System.exit instead of returning.
 */
package com.miratra.bravarix;

import bravarix.AppUi;
import bravarix.ArgsProcessor;
import bravarix.Assertions;
import bravarix.BackgroundTask;
import bravarix.BugReporter;
import bravarix.BuildInfo;
import bravarix.ClassLoaders;
import bravarix.CliApplication;
import bravarix.ColorBlender;
import bravarix.ColorScheme;
import bravarix.CommandRegistry;
import bravarix.CommandServer;
import bravarix.Config2;
import bravarix.GitRepository3;
import bravarix.ConfigRuntimeException;
import bravarix.CrashReporter;
import bravarix.DefaultOptions;
import bravarix.DialogParent;
import bravarix.Dialogs;
import bravarix.EvaluationCertificate;
import bravarix.EventDispatcher;
import bravarix.FileLocations;
import bravarix.FileOpener;
import bravarix.GitContext;
import bravarix.HttpSettings;
import bravarix.InstanceCommands;
import bravarix.InstanceManager;
import bravarix.LibraryPaths;
import bravarix.LicenseInfo;
import bravarix.LicenseDialog;
import bravarix.LicenseFile2;
import bravarix.LicenseSync;
import bravarix.LockFile;
import bravarix.LogLevel;
import bravarix.Logger;
import bravarix.LoggerFactory;
import bravarix.MacroResolver;
import bravarix.MacroResolverImpl;
import bravarix.MainWindow;
import bravarix.MemoryStatsErrorReporter;
import bravarix.MenuFactory;
import bravarix.MenuModel;
import bravarix.NotificationRegistry;
import bravarix.NotificationRegistryImpl;
import bravarix.Platform;
import bravarix.PreferencesStore;
import bravarix.ProductInfo;
import bravarix.ProductSetup;
import bravarix.ProgramContext;
import bravarix.ProgressIndicator;
import bravarix.QuitAction;
import bravarix.RefStatus;
import bravarix.ReflogEntry;
import bravarix.Scheduler;
import bravarix.ServerListener;
import bravarix.Settings;
import bravarix.SettingsPaths;
import bravarix.SetupWizard;
import bravarix.SplitState;
import bravarix.StartupCheck;
import bravarix.StartupCommand;
import bravarix.StartupContext;
import bravarix.StartupLoader;
import bravarix.StreamUtils;
import bravarix.ThemeSetup;
import bravarix.ThreadUtils;
import bravarix.TrayExitAction;
import bravarix.UpdaterRegistry;
import bravarix.UrlOpener;
import bravarix.WindowState;
import bravarix.WindowUtils;
import bravarix.WorkerExecutor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplicationStarter extends CliApplication {
	/**
	 * Root folder for the settings of every version; migrateOldSettings looks for older version
	 * folders directly beneath it.
	 */
	private final Path configDir;
	/**
	 * Each of the three option specs is set in configureOptions and read back in run.
	 */
	private OptionSpec anchorCommitOption;
	private OptionSpec encodingOption;
	private OptionSpec lineNumberOption;

	/**
	 * Null until initSettings loads it; applyPreferences in startGui and the ApplicationContext
	 * both use it afterwards.
	 */
	private PreferencesStore preferences;

	public ApplicationStarter(final String[] args) {
		super("bravarix", args);
		ProductInfo.init("BravaRix", "BravaRix", "support@vendor.example", "sales@vendor.example", "Vendor");

		configDir = ReflogEntry.getSettingsRoot();
	}

	public static void main(final String[] args) {
		new ApplicationStarter(args).launch();
	}

	@Override
	protected void configureOptions(final @NotNull OptionParser parser) {
		// The superclass goes first so the common options exist before handleCommonOptions checks
		// them in run.
		super.configureOptions(parser);

		anchorCommitOption = parser.accepts("anchor-commit", "optional commit to open the log for").withRequiredArg().describedAs("commit");
		encodingOption = parser.accepts("encoding", "optional encoding, for example 'UTF-8'").withRequiredArg().describedAs("encoding");
		// Because of ofType(Integer.class), a value that doesn't parse as an integer fails during
		// option parsing and never reaches run.
		lineNumberOption = parser.accepts("line-number", "optional line number to focus").withRequiredArg().describedAs("line number").ofType(Integer.class);
	}

	@Override
	protected void run(@NotNull final OptionSet options) {
		requireJavaVersion("11");
		final ReflogEntry installDirectory = ReflogEntry.create(BuildInfo.getInstance().getDisplayVersion(), configDir);
		// This must come first: it creates the settings directory, migrates older settings on
		// first creation and loads the preferences field that later steps read.
		initSettings(installDirectory, new SettingsPaths(installDirectory, "bravarix.properties", "bravarix.vmoptions"));
		configureLogging(installDirectory);
		setupInstallation(installDirectory);
		UpdaterRegistry.register(BuildInfo.getInstance(), LoggerFactory.getLogger("bravarix.update"), BravaRixUpdater.class.getName());
		Scheduler.init(LoggerFactory.getLogger("bravarix.system"));
		ProductSetup.init(BuildInfo.getInstance());
		// When a common option was handled, the GUI is never started.
		if (handleCommonOptions(options)) {
			exitAfterCommonOptions();
			return;
		}
		final MacroResolver pathMacros = createPathMacros(installDirectory);
		// joptsimple's valueOf gives null for an option that wasn't given, so the anchor commit,
		// encoding and line number can each be null here.
		startGui(installDirectory, parseLaunchArguments(options, (String) options.valueOf(anchorCommitOption),
				(String) options.valueOf(encodingOption), (Integer) options.valueOf(lineNumberOption)), pathMacros);
	}

	/**
	 * Zero non-option arguments mean no file, and exactly one is the file to open. With two or
	 * more, for example "a.txt b.txt", the method prints an error and exits with -1. The return
	 * null statements after System.exit are never reached and only satisfy the compiler.
	 */
	@NotNull
	private LaunchArguments parseLaunchArguments(final @NotNull OptionSet options, final @Nullable String anchorCommit,
	                                             final String encodingSpec, final Integer lineNumber) {
		final List<String> files = (List<String>)options.nonOptionArguments();
		String fileSpec;
		if (files.isEmpty()) {
			fileSpec = null;
		} else if (files.size() > 1) {
			System.err.println("Please specify at most one file to blame");
			System.exit(-1);
			return null;
		} else {
			fileSpec = files.get(0);
		}

		LaunchArguments ret;
		try
		{
			ret = LaunchArguments.create(fileSpec, encodingSpec, anchorCommit, lineNumber);
		} catch(IllegalArgumentException e)
		{
			System.err.println("Unsupported encoding '" + encodingSpec + "'");
			System.exit(-1);
			return null;
		}
		return ret;
	}

	/**
	 * The calling thread becomes the one running the event loop, and all further startup runs as a
	 * task on the worker executor.
	 */
	private void startGui(final @NotNull ReflogEntry installDirectory, final @NotNull LaunchArguments launchArgs,
			MacroResolver pathMacros) {
		final Logger logger = LoggerFactory.getLogger("bravarix.system");

		logSystemInfo(installDirectory, logger);

		final Display display = createDisplay(installDirectory, MainWindow.class, null, 0);
		ThemeSetup.install(display);
		applyPreferences(preferences, display);
		loadThemes(display, null, "light-theme.properties", "dark-theme.properties", "dark-default-theme.properties");

		ColorScheme.init(
				new ColorBlender(0xFF, 0xB4, 0xB4),
				new ColorBlender(0xBE, 0xF0, 0xBE),
				new ColorBlender(0xC8, 0xC8, 0xFF));

		final ProgressIndicator monitor = ProgressIndicator.INSTANCE;
		// This one executor is shared: it becomes the application executor and the UrlOpener
		// executor, and runMainInstance passes it on to error reporting, the command server,
		// background tasks and the ApplicationContext.
		final Executor executor = new WorkerExecutor();
		setExecutor(executor);
		// The icons must exist before the worker task starts, because createTrayMenu reads
		// AppIcons.getIcons.
		AppIcons.initIcons();

		configureDisplay(display, logger);
		UrlOpener.setExecutor(executor);

		// If startup throws, the error is reported and the shutdown and exit(-1) are posted back
		// through AppUi.asyncExec.
		executor.execute(() -> {
			try {
				runMainInstance(installDirectory, launchArgs, display, executor, monitor, pathMacros);
			} catch (Exception e) {
				Assertions.report(e);
				AppUi.asyncExec(() -> {
					AppUi.shutdown();
					System.exit(-1);
				});
			}
		});
		
		// When runEventLoop returns, the process exits with status 0.
		AppUi.runEventLoop();
		System.exit(0);
	}
	
	private void runMainInstance(final @NotNull ReflogEntry installDirectory, final LaunchArguments launchArgs,
	                             final @NotNull Display display, final @NotNull Executor executor,
	                             final ProgressIndicator monitor, final MacroResolver pathMacros) throws IOException {
		monitor.setText("Trying to find a running instance...");
		
		final Path systemLocksFolder = InstanceManager.getSystemLocksFolder();
		// The elevation check runs only when InstanceManager asks for it for the system locks
		// folder.
		if (InstanceManager.needsElevationCheck(systemLocksFolder)) {
			checkElevation();
		}
		
		final Path instanceFile = InstanceCommands.getInstanceFile(installDirectory);
		final LockFile localLock = new LockFile(instanceFile);
		boolean locked = localLock.tryLock(true, false);
		// In non-release builds, while exitRunningInstance is on (the default), the running
		// instance is asked to exit, given one second, and the lock is tried once more.
		if (!locked && !Config2.isReleaseBuild() && Settings.getBoolean("exitRunningInstance", true)) {
			// Ask the other instance to exit, then retry the lock.
			InstanceCommands.requestExit(installDirectory);
			ThreadUtils.sleepSeconds(1.0);
			locked = localLock.tryLock(true);
		}

		monitor.setProgress(1, 10);

		// Without the lock, the launch arguments are forwarded to the running instance and this
		// process exits 0 if that works. Otherwise a final lock attempt is made, and if it fails
		// an error naming the lock file is shown and the process exits -1.
		if (!locked) {
			monitor.setText("Trying to connect to running instance...");
			if (InstanceCommands.sendToRunningInstance(launchArgs, installDirectory)) {
				AppUi.shutdown();
				System.exit(0);
				return;
			} else if (!localLock.tryLock(true, true)) {
				Dialogs.showError("dgApplicationStarterAlreadyRunning", ProductInfo.getName(), "It seems that " + ProductInfo.getName() + " is already running."
						, "Instead of running separate instances you can open multiple project windows in " + ProductInfo.getName() + ".\n\nIf you"
						+ " are sure that no " + ProductInfo.getName() + " instance is running any more you should delete the lock file\n" + FileLocations.toDisplayString(
						instanceFile), false, AppUi.getInstance().getDialogParent());
				AppUi.shutdown();
				System.exit(-1);
			}
		}

		ProgramContext.setSettingsDirectory(installDirectory.getSettingsDirectory());

		final Logger logger = LoggerFactory.getLogger("bravarix.startup");
		checkSettingsDirectory(installDirectory.getSettingsDirectory(), logger);

		applySslSettings();

		initErrorReporting(executor);
		registerNativePaths(installDirectory);

		initDefaults();

		monitor.setText("Loading settings...");

		// The loader receives this set and fills it, and once the notification registry exists it
		// goes to applyLegacyProperties.
		final Set<String> legacyProps = new HashSet<>();
		final StartupLoader startupLoader = new StartupLoader(legacyProps, installDirectory, pathMacros);
		final StartupContext startupContext = startupLoader.getContext();
		ProgramContext.setStartupContext(startupContext);
		
		// This method runs on the worker, so work that touches the display goes through
		// AppUi.syncExec.
		AppUi.syncExec(() -> {
			ArgsProcessor.init(new String[0]);
			startupContext.getUiSettings().apply(display, null);
		});

		loadUserEmail();

		final NotificationRegistry notifications = NotificationRegistryImpl.create(startupLoader.getNotificationSettings());
		applyLegacyProperties(notifications, legacyProps);
		
		monitor.setProgress(5, 10);
		monitor.setText("Installing command server...");
		final CommandServer commandServer;
		
		// If the command server can't start, the error is logged and startup stops here without
		// opening any window.
		try {
			commandServer = InstanceCommands.startServer(installDirectory, executor);
		} catch (IOException e) {
			logger.error(e);
			StreamUtils.shutdown();
			return;
		}
		
		final CommandRegistry commandRegistry = new CommandRegistry();
		// startServer may return null; then nothing is registered and the port passed to
		// ApplicationContext becomes -1.
		if (commandServer != null) {
			commandServer.register(commandRegistry);
			commandServer.register(new ServerListener());
		}
		
		startBackgroundTasks(startupLoader, notifications, executor);
		
		final Path systemInstanceFolder = InstanceManager.getInstanceFolder(systemLocksFolder);
		// May be null, and it is handed unchanged to handleStartup.
		final Boolean updaterLog = InstanceManager.readUpdaterLog(installDirectory.getSettingsDirectory().resolve("updater-log.txt"), systemInstanceFolder);

		checkBetaExpiry();

		// Only the setup-wizard path in runSetupIfNeeded can set this flag.
		final RefStatus showWelcome = new RefStatus(false);
		LicenseFile2 licenseFile = loadLicense(installDirectory);
		// There are three cases. If the wizard ran, the license is loaded again after it. An
		// initialized context with a previous version turns on the startup flags. In every other
		// case StartupCheck.confirm must succeed or the process exits 0.
		if (runSetupIfNeeded(installDirectory, startupLoader, licenseFile, showWelcome, executor)) {
			licenseFile = loadLicense(installDirectory);
		} else if (startupLoader.getContext().hasPreviousVersion() && startupLoader.getContext().isInitialized()) {
			startupLoader.getContext().getStartupFlags().setEnabled(true);
		} else {
			if (!StartupCheck.confirm(startupContext)){
				AppUi.shutdown();
				System.exit(0);
			}
		}
		startupLoader.finishLoading();

		final LicenseInfo data = licenseFile.getLicenseInfo();
		final EvaluationCertificate eval = licenseFile.getEvaluation();

		if (data == null && eval == null) {
			// A copy is needed because licenseFile is reassigned and so can't be captured by the
			// lambda.
			final LicenseFile2 currentLicense = licenseFile;
			EventDispatcher.openDialog(() ->
					LicenseDialog.create(currentLicense, startupContext.getLicenseSettings(), startupContext.getRegistrationSettings(), null,
							DefaultOptions.DEFAULT, null, AppUi.getInstance().getDialogParent())
			);
			licenseFile = loadLicense(installDirectory);
			// If the dialog still leaves neither a license nor an evaluation, the process exits
			// with 1.
			if (licenseFile.getLicenseInfo() == null && licenseFile.getEvaluation() == null) {
				AppUi.shutdown();
				System.exit(1);
			}
		}
		LicenseSync.init(licenseFile);

		monitor.setProgress(6, 10);

		final int commandServerPort = commandServer != null ? commandServer.getPort() : -1;
		final ApplicationContext applicationContext =
				new ApplicationContext(installDirectory, licenseFile, startupLoader, preferences, notifications, commandServerPort,
						executor, display);

		monitor.setText("Creating tray icon...");
		AppUi.syncExec(() -> {
			createTrayIcon(applicationContext, display);
			createTrayMenu(applicationContext);
		});

		monitor.setProgress(7, 10);
		
		// The registry gets its target only now, because the command manager exists only once
		// ApplicationContext is built.
		if (commandServer != null) {
			commandRegistry.setTarget(applicationContext.getCommandManager());
			commandServer.register(new StartupCommand(applicationContext));
		}

		writeInstallationInfo(installDirectory, logger);

		// The afterStartup runnable works through AppUi.syncExec. It registers the file opener on
		// macOS and may open the welcome URL. With no file argument it opens a window. Otherwise
		// it opens the file as an absolute path with the given encoding and line number, and a
		// file that FileLocations.parse rejects is ignored.
		handleStartup(applicationContext, () ->
				AppUi.syncExec(() -> {
					onStartupFinished(installDirectory);

					if (Platform.isMac()) {
						WindowUtils.registerFileOpener(display, () -> {
							return createFileOpener(applicationContext, launchArgs);
						});
					}

					if (showWelcome.isComment()) {
						String defaultUrl = "http://www.vendor.example/bravarix/tour";
						String setupFinishedUrl = Settings.getString("setupFinishedUrl", defaultUrl);
						// A value without "://", such as "off", is never opened, so the setting
						// can switch the page off.
						if (setupFinishedUrl.contains("://")) {
							UrlOpener.open(setupFinishedUrl);
						}
					}

					final FileOpener fileOpener = createFileOpener(applicationContext, launchArgs);
					final String file = launchArgs.getFile();
					if (file == null) {
						applicationContext.getWindowManager().openWindow(AppUi.getInstance().getDialogParent());
						return;
					}
					final Path relPath = FileLocations.parse(file);
					if (relPath == null){
						return;
					}
					// toAbsolutePath resolves a relative argument against the process working
					// directory.
					final Path filePath = relPath.toAbsolutePath();
					fileOpener.open(filePath, launchArgs.getEncoding(), launchArgs.getLineNumber());
				}),
		updaterLog, AppUi.getInstance().getDialogParent());
	}

	@NotNull
	private LicenseFile2 loadLicense(final @NotNull ReflogEntry installDirectory) {
		final LicenseFile2 ret = LicenseFile2.open(installDirectory, "license", "evaluation");
		return ret;
	}

	@NotNull
	private FileOpener createFileOpener(final ApplicationContext applicationContext, final LaunchArguments launchArgs) {
		final FileOpener fileOpener = new FileOpener(applicationContext, launchArgs.getAnchorCommit());
		fileOpener.setEnabled(true);
		return fileOpener;
	}

	/**
	 * Writes one line, "executable=" plus the launcher path for this platform, into
	 * bravarix.installation under the settings root. Unknown platforms, or macOS without an app
	 * bundle, write nothing.
	 */
	private void writeInstallationInfo(final ReflogEntry installDirectory, final Logger logger) {
		final Path settingsFolder = ReflogEntry.getSettingsRoot();
		FileLocations.createDirectories(settingsFolder);
		if (!Files.isDirectory(settingsFolder)){
			return;
		}
		final Path installationFile = settingsFolder.resolve("bravarix.installation");
		final Path executable;
		if (Platform.isWindows()) {
			executable = installDirectory.getInstallDirectory().resolve("bin/bravarix.exe");
		} else if (Platform.isLinux()) {
			executable = installDirectory.getInstallDirectory().resolve("bin/bravarix.sh");
		} else if (Platform.isMac()) {
			final Path app = installDirectory.getAppBundle();
			if (app == null) {
				return;
			}
			executable = app.resolve("Contents/MacOS/BravaRix");
		} else {
			return;
		}

		// Files.newBufferedWriter creates or truncates the file, so each start replaces its
		// contents. A write failure is only logged.
		try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(installationFile)))
		{
			// The platform separator becomes '/', so backslashes in a Windows path are written as
			// forward slashes.
			writer.println("executable=" + FileLocations.toDisplayString(executable).replace(File.separatorChar, '/'));
		} catch(IOException e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Can be switched off with the startup.elevationCheck setting, which defaults to true. A
	 * missing SystemRoot ends the process with 1.
	 */
	private void checkElevation() {
		if (!Settings.parseBoolean(Settings.get("startup.elevationCheck"), true)) {
			return;
		}

		final Path systemRoot = FileLocations.parse(System.getenv("SystemRoot"));
		if (systemRoot == null) {
			Dialogs.showWarning("dgApplicationStarterCouldNotDetermineSystemRoot", "Start Up", "Could not determine %SystemRoot% environment variable."
					, ProductInfo.getName() + " requires the system root to determine whether it's running elevated."
					, false, AppUi.getInstance().getDialogParent());
			System.exit(1);
		}

		// Only an elevated process can create a file in the system root.
		final Path tmpFile;
		try {
			tmpFile = Files.createTempFile(systemRoot, "bravarix", "tmp");
		} catch (IOException e) {
			// If the file can't be created, the process is treated as not elevated and startup
			// goes on.
			return;
		}

		// The probe file is deleted before the warning, and the process then exits with 1.
		if (Files.exists(tmpFile)) {
			FileLocations.delete(tmpFile);

			Dialogs.showWarning("dgApplicationStarterStartedWithElevation", "Start Up", ProductInfo.getName() + " has been started with elevation."
					, ProductInfo.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of" +
					" an upgrade. Please restart " + ProductInfo.getName() + " manually.", false, AppUi.getInstance().getDialogParent());
			System.exit(1);
		}
	}

	/**
	 * The directory is created only when it is missing, and older settings are migrated only on
	 * that first creation and only if shouldImportSettings agrees. If creation fails, the process
	 * exits with -1 before anything is loaded.
	 */
	private void initSettings(final ReflogEntry installDirectory, final SettingsPaths paths) {
		final Path localSettings = installDirectory.getSettingsDirectory();

		if (!Files.isDirectory(localSettings)) {
			if (!FileLocations.createDirectories(localSettings)) {
				System.err.println("Could not find/create directory \"" + FileLocations.toDisplayString(localSettings) + "\"!");
				System.exit(-1);
			}

			if (installDirectory.shouldImportSettings()) {
				migrateOldSettings(installDirectory, localSettings);
			}
		}

		paths.load();
		this.preferences = paths.getPreferences();
	}

	/**
	 * Logs the version, build number, runtime and installation. Internal builds also set two log4j
	 * system properties to DEBUG.
	 */
	private void configureLogging(final ReflogEntry installDirectory) {
		configureLogger(installDirectory, "/bravarix/logger.properties", null);

		final Logger logger = LoggerFactory.getLogger("bravarix.system");
		logger.info(ProductInfo.getName() + " version " + BuildInfo.getInstance().getVersion());
		logger.info(ProductInfo.getName() + " running build " + BuildInfo.getInstance().getBuildNumber());
		logRuntimeInfo();
		logInstallation(installDirectory, logger);

		if (BuildInfo.getInstance().isInternalBuild()) {
			System.setProperty("log4j.sc.jira.resolver", "DEBUG");
			System.setProperty("log4j.bravarix.push.jira", "DEBUG");
		}
	}

	/**
	 * The bug report URL comes from the bug.report.url setting, with a fixed default, and the same
	 * executor serves both BugReportConfig and BugReporter.
	 */
	private void initErrorReporting(final Executor executor) {
		ProgramContext.setBugReportSettings(new BugReportConfig(this, executor));
		BugReporter.init(BuildInfo.getInstance(), Settings.getString("bug.report.url", "https://www.vendor.example/api/bugreport/bravarix"),
				MemoryStatsErrorReporter.INSTANCE, executor, false);
		BackgroundTask.setLogLevel(LogLevel.WARNING);
		final Logger classLoaderLogger = LoggerFactory.getLogger("bravarix.system");
		ClassLoaders.install(ApplicationStarter.class.getClassLoader(), classLoaderLogger);
		CrashReporter.install();
	}

	/**
	 * Does nothing on macOS. Elsewhere it adds the install folder and its lib and bin folders, and
	 * non-release builds also add a folder from the source tree.
	 */
	private void registerNativePaths(final ReflogEntry installDirectory) {
		if (Platform.isMac()) {
			return;
		}

		final Path libFolder = installDirectory.getInstallDirectory();
		final LibraryPaths libraryPaths = LibraryPaths.getInstance();

		libraryPaths.add(libFolder);
		libraryPaths.add(libFolder.resolve("lib"));
		libraryPaths.add(libFolder.resolve("bin"));

		if (!Config2.isReleaseBuild()){
			libraryPaths.add(libFolder.resolve("src/base/components/file/lib"));
		}
	}

	/**
	 * Returns true only when the context wasn't configured and the setup wizard completed. A
	 * cancelled wizard ends the process with 1, and an already configured context returns false.
	 */
	private boolean runSetupIfNeeded(final ReflogEntry installDirectory, final StartupLoader startupLoader,
									 final @NotNull LicenseFile2 licenseFile, final RefStatus showWelcome,
									 final @NotNull Executor executor) {
		final StartupContext ctx = startupLoader.getContext();
		if (!startupLoader.getContext().isConfigured()) {
			final boolean completed = EventDispatcher.openDialog(() ->
					new SetupWizard(installDirectory, ctx, licenseFile, executor, AppUi.getInstance().getDialogParent())
			);
			if (!completed) {
				AppUi.shutdown();
				System.exit(1);
			}

			startupLoader.getContext().setInitialized(true);
			// The welcome page is requested only after setup, and only while setup.showWelcomePage
			// is true, which is the default.
			showWelcome.setComment(Settings.getBoolean("setup.showWelcomePage", true));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns at once on every platform but macOS. There a TrayMenuController is installed whose
	 * exit item runs a TrayExitAction built from the context's exit handler.
	 */
	private void createTrayIcon(final ApplicationContext applicationContext, final @NotNull Display display) {
		if (!Platform.isMac()) {
			return;
		}

		final DialogParent parent = AppUi.getInstance().getDialogParent();

		final TrayExitAction trayExitAction = new TrayExitAction(applicationContext.getExitHandler(), parent);
		final TrayMenuController trayMenuController =
				new TrayMenuController(this, applicationContext, parent, trayExitAction);
		trayMenuController.install(ProductInfo.getName(), applicationContext.getCommandManager(), display);
	}

	/**
	 * Needs AppIcons.initIcons to have run already. The menu title is the product name plus the
	 * display version, and a quit action is added.
	 */
	private void createTrayMenu(final ApplicationContext applicationContext) {
		final MenuModel trayMenu = MenuFactory.create(applicationContext.getCommandManager(), AppIcons.getIcons(), null, applicationContext.getMenuContext());
		trayMenu.setTitle(ProductInfo.getName() + " " + BuildInfo.getInstance().getDisplayVersion());
		trayMenu.add(new QuitAction(applicationContext));
	}

	/**
	 * A null value skips the dialog. Otherwise the value becomes continueRunning: with false the
	 * process always exits after the dialog, and with true it keeps running only if the dialog
	 * sets downloadResult.
	 */
	private void checkBetaExpiry() {
		final Boolean betaExpired = BuildInfo.getInstance().getBetaExpired();
		if (betaExpired != null) {
			showDialog("Beta Version Expired"
					, "This beta version expired."
					, "Please download and install a new one or a release version."
					, "http://www.vendor.example/bravarix/preview"
					, betaExpired);
		}
	}

	/**
	 * A hidden main window state is reset to NORMAL first. When handleOtherInstances returns true,
	 * it has taken over, and this method neither stores updaterLog nor runs afterStartup itself.
	 */
	private void handleStartup(final @NotNull ApplicationContext applicationContext, final @NotNull Runnable afterStartup,
							   final @Nullable Boolean updaterLog, final @NotNull DialogParent parent) {
		final SplitState state = applicationContext.getWindowSettings().getMainWindowState();
		if (state.getState() ==
				WindowState.HIDDEN) {
			state.setState(WindowState.NORMAL);
		}

		final InstanceManager multiInstanceHandler = new InstanceManager(applicationContext.getInstallation());
		if (multiInstanceHandler.handleOtherInstances(applicationContext.getSettings().getInstanceSettings(), afterStartup, BuildInfo.getInstance()
				, null, state, parent)) {
			return;
		}

		applicationContext.setUpdaterLog(updaterLog);
		afterStartup.run();
	}

	/**
	 * Returns only when continueRunning is true and the dialog set downloadResult; every other
	 * outcome shuts down and exits with -1.
	 */
	private void showDialog(final String header, final String firstLine, final String secondLine,
							final String downloadUrl, final boolean continueRunning) {
		final RefStatus downloadResult = new RefStatus(false);
		EventDispatcher.openDialog(() ->
				new ErrorDialog(header, firstLine, downloadUrl, continueRunning, secondLine, AppUi.getInstance()
						.getDialogParent(), downloadResult));
		if (continueRunning && downloadResult.isComment()) {
			return;
		}
		AppUi.shutdown();
		System.exit(-1);
	}

	private void initDefaults() {
		GitRepository3.configureWindowCache();
	}

	/**
	 * Certificate verification is turned off only when http.ssl.noVerify is true; it defaults to
	 * false.
	 */
	private void applySslSettings() {
		if (Settings.getBoolean("http.ssl.noVerify", false)) {
			HttpSettings.disableCertificateVerification();
		}
	}

	/**
	 * The four yml files are imported first. Then || stops at the first older folder that exists,
	 * newest first. For example, if only "4.1" and "3" exist, "4.1" is copied and "3" is never
	 * read.
	 */
	private boolean migrateOldSettings(final ReflogEntry installDirectory, final Path settingsDirectory) {
		importSettingsFile("accelerators.yml", installDirectory);
		importSettingsFile("settings.yml", installDirectory);
		importSettingsFile("ui-settings.yml", installDirectory);
		importSettingsFile("ui-config.yml", installDirectory);

		// Settings of the newest existing older version win.
		return copyVersionSettings(configDir.resolve("4.3"), settingsDirectory, true) ||
				copyVersionSettings(configDir.resolve("4.2"), settingsDirectory, true) ||
				copyVersionSettings(configDir.resolve("4.1"), settingsDirectory, true) ||
				copyVersionSettings(configDir.resolve("4"), settingsDirectory, true) ||

				copyLegacySettings(configDir.resolve("3.3"), settingsDirectory, true) ||
				copyLegacySettings(configDir.resolve("3.2"), settingsDirectory, true) ||
				copyLegacySettings(configDir.resolve("3"), settingsDirectory, true) ||
				copyLegacySettings(configDir.resolve("2"), settingsDirectory, true) ||
				copyLegacySettings(configDir.resolve("1"), settingsDirectory, true);
	}

	/**
	 * Returns false only when the folder is missing, so any existing folder counts as migrated,
	 * whichever files it holds.
	 */
	private boolean copyVersionSettings(final Path configDirectory, final Path targetDirectory,
										final boolean includeProperties) {
		if (!Files.isDirectory(configDirectory)){
			return false;
		}

		if (includeProperties) {
			copySettingsFile("bravarix.properties", configDirectory, targetDirectory);
		}
		copySettingsFile("accelerators.yml", configDirectory, targetDirectory);
		copySettingsFile("notifications.yml", configDirectory, targetDirectory);
		copySettingsFile("settings.yml", configDirectory, targetDirectory);
		copySettingsFile("ui-settings.yml", configDirectory, targetDirectory);
		copySettingsFile("license", configDirectory, targetDirectory);

		return true;
	}

	/**
	 * Copies the older xml set of settings files, plus the license, under the same rule as
	 * copyVersionSettings.
	 */
	private boolean copyLegacySettings(final Path configDirectory, final Path targetDirectory,
									   final boolean includeProperties) {
		if (!Files.isDirectory(configDirectory)){
			return false;
		}

		if (includeProperties) {
			copySettingsFile("bravarix.properties", configDirectory, targetDirectory);
		}
		copySettingsFile("accelerators.xml", configDirectory, targetDirectory);
		copySettingsFile("notifications.xml", configDirectory, targetDirectory);
		copySettingsFile("settings.xml", configDirectory, targetDirectory);
		copySettingsFile("ui-config.xml", configDirectory, targetDirectory);
		copySettingsFile("ui-settings.xml", configDirectory, targetDirectory);
		copySettingsFile("license", configDirectory, targetDirectory);

		return true;
	}

	private void startBackgroundTasks(final StartupLoader startupLoader,
									  final NotificationRegistry notifications,
									  final Executor executor) {
		startupLoader.getContext().getBackgroundTasks().start(Scheduler.getInstance(), notifications, executor);
	}
	
	/**
	 * Reads user.email from the global git config. A missing value leaves the stored email
	 * unchanged, and a config error is logged, not rethrown.
	 */
	private void loadUserEmail() {
		final Logger logger = LoggerFactory.getLogger("bravarix.startup");
		try {
			final String email = GitRepository3.loadConfig(GitContext.GLOBAL).getString("user", null, "email");
			if (email != null) {
				ProductInfo.setUserEmail(email);
			}
		} catch (ConfigRuntimeException ex) {
			logger.error("error loading user config", ex);
		}
	}

	/**
	 * Defines macros for the install and settings folders, for the app bundle only when one
	 * exists, and "~" for the user home.
	 */
	private static MacroResolver createPathMacros(final @NotNull ReflogEntry installDirectory) {
		final MacroResolverImpl pathMacros = new MacroResolverImpl();

		pathMacros.define("${bravarix.install}", installDirectory.getInstallDirectory());
		pathMacros.define("${bravarix.settings}", installDirectory.getSettingsDirectory());

		final Path app = installDirectory.getAppBundle();
		if (app != null) {
			pathMacros.define("${bravarix.app}", app);
		}

		pathMacros.define("~", Settings.USER_HOME);

		return pathMacros;
	}
}
