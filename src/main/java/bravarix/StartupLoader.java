package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Loads what the start needs from the installation's settings folder.
 */
public final class StartupLoader {
    private final StartupContext context;
    private final NotificationStore notificationSettings;

    /**
     * @param legacyProperties gets the keys of the settings that this version no longer reads
     */
    public StartupLoader(@NotNull Set<String> legacyProperties, @NotNull ReflogEntry installation, @NotNull MacroResolver macros) {
        context = new StartupContext(installation.getSettingsDirectory(), macros);
        legacyProperties.addAll(context.getUnknownKeys());
        notificationSettings = new NotificationStore(installation.getSettingsDirectory().resolve("notifications.yml"));
    }

    @NotNull
    public StartupContext getContext() {
        return context;
    }

    @NotNull
    public NotificationStore getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * Called when the setup or the check of the settings is done: writes the settings.
     */
    public void finishLoading() {
        context.save();
    }
}
