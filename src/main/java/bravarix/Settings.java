package bravarix;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's settings: a system property of the key wins over the same key in the settings
 * folder's bravarix.properties.
 */
public final class Settings {
    public static final String LINE_SEPARATOR = System.lineSeparator();
    public static final Path USER_HOME = Paths.get(System.getProperty("user.home"));

    private static volatile Properties properties = new Properties();

    private Settings() {
    }

    /**
     * Sets the values read from the settings folder's properties file.
     */
    public static void init(@NotNull Properties fileProperties) {
        properties = fileProperties;
    }

    /**
     * Sets the value of the key among the settings file's values; null removes it.
     */
    public static void set(@NotNull String key, @Nullable String value) {
        if (value != null) {
            properties.setProperty(key, value);
        } else {
            properties.remove(key);
        }
    }

    @Nullable
    public static String get(@NotNull String key) {
        final String value = System.getProperty(key);
        return value != null ? value : properties.getProperty(key);
    }

    @Nullable
    public static String getString(@NotNull String key, @Nullable String defaultValue) {
        final String value = get(key);
        return value != null ? value : defaultValue;
    }

    public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return parseBoolean(get(key), defaultValue);
    }

    /**
     * Returns the value of the key within min and max, the default when it is unset or no number.
     */
    public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
        final String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return MathUtil.clamp(min, Integer.parseInt(value.trim()), max);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(@Nullable String value, boolean defaultValue) {
        final Boolean result = Config.parseBoolean(value != null ? value.trim() : null);
        return result != null ? result : defaultValue;
    }
}
