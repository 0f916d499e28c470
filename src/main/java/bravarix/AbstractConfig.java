package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The typed value getters of a git config, built on the lookup of a key's entry.
 */
public abstract class AbstractConfig implements Config {

    @NotNull
    private final String sourceName;

    protected AbstractConfig(@NotNull String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * The entry that gives the key's value (the last one), or null.
     */
    @Nullable
    protected abstract RefInfo findValue(@NotNull String section, @Nullable String subsection, @NotNull String key);

    /**
     * A key without "=" gives "".
     */
    @Override
    @Nullable
    public String getString(@NotNull String section, @Nullable String subsection, @NotNull String key) {
        final RefInfo entry = findValue(section, subsection, key);
        if (entry == null) {
            return null;
        }
        return entry.getValue() != null ? entry.getValue() : "";
    }

    /**
     * Git's booleans: a key without "=" is true, an empty value is false.
     */
    @Override
    public boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String key, boolean defaultValue) throws ConfigException {
        final RefInfo entry = findValue(section, subsection, key);
        if (entry == null) {
            return defaultValue;
        }
        final String value = entry.getValue();
        if (value == null) {
            return true;
        }
        if (value.isEmpty()) {
            return false;
        }
        final Boolean result = Config.parseBoolean(value);
        if (result == null) {
            throw ConfigException.of(sourceName, null, "Invalid boolean value: " + entry);
        }
        return result;
    }

    public boolean getBoolean(@NotNull String section, @NotNull String key, boolean defaultValue) throws ConfigException {
        return getBoolean(section, null, key, defaultValue);
    }

    /**
     * Git's integers, with an optional k, m or g suffix (1024, 1024², 1024³).
     */
    @Override
    public int getInt(@NotNull String section, @Nullable String subsection, @NotNull String key, int defaultValue) throws ConfigException {
        final RefInfo entry = findValue(section, subsection, key);
        if (entry == null) {
            return defaultValue;
        }
        String value = entry.getValue() != null ? entry.getValue() : "";
        long factor = 1;
        final int suffix = value.isEmpty() ? -1 : "kmg".indexOf(Character.toLowerCase(value.charAt(value.length() - 1)));
        if (suffix >= 0) {
            factor = 1L << (10 * (suffix + 1));
            value = value.substring(0, value.length() - 1);
        }
        try {
            final long result = Long.parseLong(value.trim()) * factor;
            if (result >= Integer.MIN_VALUE && result <= Integer.MAX_VALUE) {
                return (int) result;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw ConfigException.of(sourceName, null, "Invalid integer value: " + entry);
    }
}
