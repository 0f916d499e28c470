package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The preference files of the installation's settings folder; {@link #load()} reads them and makes
 * their values the {@link Settings}.
 */
public final class SettingsPaths {
    private final PreferencesStore preferences;

    public SettingsPaths(@NotNull ReflogEntry installation, @NotNull String propertiesName, @NotNull String vmOptionsName) {
        preferences = new PreferencesStore(installation.getSettingsDirectory().resolve(propertiesName));
    }

    public void load() {
        preferences.load();
        Settings.init(preferences.getProperties());
    }

    @NotNull
    public PreferencesStore getPreferences() {
        return preferences;
    }
}
