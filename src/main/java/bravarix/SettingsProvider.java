package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the tables and of the dialogs.
 */
public class SettingsProvider {

    private final SettingsNode tableSettings = new SettingsNode();
    private final SettingsNode dialogSettings = new SettingsNode();

    @NotNull
    public SettingsNode getTableSettings() {
        return tableSettings;
    }

    @NotNull
    public SettingsNode getDialogSettings() {
        return dialogSettings;
    }
}
