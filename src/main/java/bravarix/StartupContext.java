package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the start knows from the settings folder: the program's settings ({@code settings.yml}, one
 * {@code key: value} per line, values may use the path macros) and the UI settings
 * ({@code ui-settings.yml}).
 */
public final class StartupContext {
    private static final String INITIALIZED = "setup.initialized";
    private static final String VERSION = "setup.version";

    private final Path file;
    private final MacroResolver macros;
    private final Map<String, String> values;
    private final boolean configured;
    private final Section licenseSettings = new Section("license.");
    private final Section registrationSettings = new Section("registration.");
    private final Section instanceSettings = new Section("instance.");
    private final StartupFlags startupFlags = new StartupFlags();
    private final UiSettings uiSettings;
    private final BackgroundTasks backgroundTasks = new BackgroundTasks();

    StartupContext(@NotNull Path settingsDirectory, @NotNull MacroResolver macros) {
        this.file = settingsDirectory.resolve("settings.yml");
        this.macros = macros;
        final Map<String, String> read = readValues(file);
        configured = read != null;
        values = read != null ? read : new TreeMap<>();
        final Map<String, String> uiValues = readValues(settingsDirectory.resolve("ui-settings.yml"));
        uiSettings = new UiSettings(uiValues != null ? uiValues : new TreeMap<>());
    }

    /**
     * Whether the settings folder has been set up (its settings file exists).
     */
    public boolean isConfigured() {
        return configured;
    }

    /**
     * Whether the settings were written by a run of this or an earlier version.
     */
    public boolean hasPreviousVersion() {
        return values.containsKey(VERSION);
    }

    /**
     * Whether the setup was completed with these settings.
     */
    public boolean isInitialized() {
        return Boolean.parseBoolean(values.get(INITIALIZED));
    }

    public void setInitialized(boolean initialized) {
        values.put(INITIALIZED, String.valueOf(initialized));
    }

    @NotNull
    public StartupFlags getStartupFlags() {
        return startupFlags;
    }

    @NotNull
    public Section getLicenseSettings() {
        return licenseSettings;
    }

    @NotNull
    public Section getRegistrationSettings() {
        return registrationSettings;
    }

    /**
     * The settings of how this instance treats other running instances.
     */
    @NotNull
    public Section getInstanceSettings() {
        return instanceSettings;
    }

    @NotNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NotNull
    public BackgroundTasks getBackgroundTasks() {
        return backgroundTasks;
    }

    /**
     * The keys of the settings that this version does not read.
     */
    @NotNull
    List<String> getUnknownKeys() {
        final List<String> keys = new ArrayList<>();
        for (String key : values.keySet()) {
            if (!key.startsWith("setup.") && !key.startsWith(licenseSettings.prefix) && !key.startsWith(registrationSettings.prefix)
                    && !key.startsWith(instanceSettings.prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Records this version and writes the settings file.
     */
    synchronized void save() {
        values.put(VERSION, BuildInfo.getInstance().getDisplayVersion());
        final List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            lines.add(entry.getKey() + ": " + entry.getValue());
        }
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LoggerFactory.getLogger("bravarix.settings").error("Could not write " + file, e);
        }
    }

    /**
     * Reads the {@code key: value} lines of the file, null if there is no file.
     */
    @Nullable
    private static Map<String, String> readValues(@NotNull Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        final Map<String, String> values = new TreeMap<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                final int colon = line.indexOf(':');
                if (colon > 0 && !line.startsWith("#")) {
                    values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("bravarix.settings").error("Could not read " + file, e);
        }
        return values;
    }

    /**
     * The settings whose keys start with a prefix; a change is saved at once.
     */
    public final class Section {
        private final String prefix;

        private Section(@NotNull String prefix) {
            this.prefix = prefix;
        }

        @Nullable
        public String getString(@NotNull String key, @Nullable String defaultValue) {
            final String value = values.get(prefix + key);
            return value != null ? macros.expand(value) : defaultValue;
        }

        public void setString(@NotNull String key, @NotNull String value) {
            values.put(prefix + key, value);
            save();
        }

        public long getLong(@NotNull String key, long defaultValue) {
            final String value = values.get(prefix + key);
            return value != null ? Long.parseLong(value) : defaultValue;
        }

        public void remove(@NotNull String key) {
            if (values.remove(prefix + key) != null) {
                save();
            }
        }
    }

    /**
     * Set when the start continues the settings of an earlier run, so that its state (e.g. its
     * windows) may be restored.
     */
    public static final class StartupFlags {
        private volatile boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The values of ui-settings.yml: data of the display (or of a shell) that SWT and the program's
     * widgets read, e.g. {@code org.eclipse.swt.internal.gtk.css}.
     */
    public static final class UiSettings {
        private final Map<String, String> values;

        private UiSettings(@NotNull Map<String, String> values) {
            this.values = values;
        }

        /**
         * Sets the values as data of the shell, or of the display if the shell is null.
         */
        public void apply(@NotNull Display display, @Nullable Shell shell) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (shell != null) {
                    shell.setData(entry.getKey(), entry.getValue());
                } else {
                    display.setData(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Work that runs repeatedly in the background while the program runs and reports through
     * notifications.
     */
    public static final class BackgroundTasks {
        private final Map<Consumer<NotificationRegistry>, Long> periods = new LinkedHashMap<>();

        public synchronized void add(long periodMillis, @NotNull Consumer<NotificationRegistry> task) {
            periods.put(task, periodMillis);
        }

        public synchronized void start(@NotNull Scheduler scheduler, @NotNull NotificationRegistry notifications, @NotNull Executor executor) {
            if (Config2.debug) {
                new NotificationSamples(notifications).publish();
            }
            for (Map.Entry<Consumer<NotificationRegistry>, Long> entry : periods.entrySet()) {
                final Consumer<NotificationRegistry> task = entry.getKey();
                scheduler.schedule(() -> executor.execute(() -> task.accept(notifications)), 0, entry.getValue());
            }
        }
    }
}
