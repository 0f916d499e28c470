package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the actions that the tray menu and the main window's menu share.
 */
public final class ActionFactory {
	private ActionFactory() {
	}

	/**
	 * @return the Preferences action: it opens the preferences window
	 */
	@NotNull
	public static BaseAction create(@NotNull final PreferencesStore preferences, @NotNull final DialogParent parent) {
		return new BaseAction("Preferences") {
			@Override
			protected void execute() {
				new PreferencesDialog(preferences, parent).open();
			}
		};
	}
}
