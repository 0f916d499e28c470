/*
 * Holds the objects that the program's windows share, some passed in by the caller and the rest
 * created once in the constructor. The constructor fills an application-level action registry from
 * the main menu and binds the exit entry to a quit action on this context. It then creates the
 * window manager and, last, the command manager, which needs both the window manager and the menu
 * context. The getters return the same instances for the context's whole life, except that
 * settings are asked from the startup loader on each call.
 */
package com.miratra.bravarix;

import bravarix.ActionRegistry;
import bravarix.CommandManager;
import bravarix.ExitHandler;
import bravarix.LicenseFile2;
import bravarix.MainMenu;
import bravarix.MenuContext;
import bravarix.NotificationRegistry;
import bravarix.PreferencesStore;
import bravarix.QuitAction;
import bravarix.ReflogEntry;
import bravarix.StartupContext;
import bravarix.StartupLoader;
import bravarix.WindowManager;
import bravarix.WindowSettings;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the running program's windows share: its installation, settings, notifications, actions,
 * windows and exit.
 */
public final class ApplicationContext {
	private final ReflogEntry installation;
	private final LicenseFile2 licenseFile;
	private final StartupLoader startupLoader;
	private final PreferencesStore preferences;
	private final NotificationRegistry notifications;
	private final Executor executor;
	private final Display display;
	/**
	 * Created here, not passed in, so each context has its own window settings and exit handler.
	 */
	private final WindowSettings windowSettings = new WindowSettings();
	private final ExitHandler exitHandler = new ExitHandler();
	private final MenuContext menuContext;
	private final WindowManager windowManager;
	private final CommandManager commandManager;
	/**
	 * Boxed so that null can mean the updater left no log at start, apart from true and false.
	 */
	@Nullable
	private Boolean updaterLog;

	/**
	 * @param commandServerPort the port of the command server, -1 if there is none
	 */
	public ApplicationContext(final @NotNull ReflogEntry installation, final @NotNull LicenseFile2 licenseFile,
	                          final @NotNull StartupLoader startupLoader, final @NotNull PreferencesStore preferences,
	                          final @NotNull NotificationRegistry notifications, final int commandServerPort,
	                          final @NotNull Executor executor, final @NotNull Display display) {
		this.installation = installation;
		this.licenseFile = licenseFile;
		this.startupLoader = startupLoader;
		this.preferences = preferences;
		this.notifications = notifications;
		this.executor = executor;
		this.display = display;

		// The registry must hold the main menu's actions before the menu context wraps it and
		// before EXIT is bound in it.
		final ActionRegistry registry = new ActionRegistry();
		MainMenu.populateMenu(registry);
		menuContext = new MenuContext(registry, null);
		// Passing this lets the quit action end the program through this context's members.
		menuContext.bind(MainMenu.EXIT, new QuitAction(this));
		// The window manager is handed this context while the constructor is still running, before
		// commandManager has been assigned.
		windowManager = new WindowManager(this);
		// Built last because it takes both the window manager and the menu context created just
		// above.
		commandManager = new CommandManager(windowManager, menuContext);
	}

	@NotNull
	public ReflogEntry getInstallation() {
		return installation;
	}

	@NotNull
	public LicenseFile2 getLicenseFile() {
		return licenseFile;
	}

	/**
	 * The settings loaded at start.
	 */
	@NotNull
	public StartupContext getSettings() {
		// Read on each call, so callers see whatever context the loader holds at that moment
		// rather than a copy taken at construction.
		return startupLoader.getContext();
	}

	@NotNull
	public PreferencesStore getPreferences() {
		return preferences;
	}

	@NotNull
	public NotificationRegistry getNotifications() {
		return notifications;
	}

	@NotNull
	public Executor getExecutor() {
		return executor;
	}

	@NotNull
	public Display getDisplay() {
		return display;
	}

	@NotNull
	public WindowSettings getWindowSettings() {
		return windowSettings;
	}

	@NotNull
	public ExitHandler getExitHandler() {
		return exitHandler;
	}

	/**
	 * The application's actions; each window's menu context falls back to it.
	 */
	@NotNull
	public MenuContext getMenuContext() {
		return menuContext;
	}

	@NotNull
	public WindowManager getWindowManager() {
		return windowManager;
	}

	@NotNull
	public CommandManager getCommandManager() {
		return commandManager;
	}

	/**
	 * @param updaterLog what the updater's log said at start (null: there was none)
	 */
	public void setUpdaterLog(final @Nullable Boolean updaterLog) {
		this.updaterLog = updaterLog;
	}
}
