/*
 * Read and write access to Git-style configuration values, addressed by section, optional
 * subsection and key, plus two static helpers. defaultBranch reads init.defaultBranch and falls
 * back to master when there is no config or no value. parseBoolean accepts Git's usual boolean
 * spellings in any letter case and returns null for null or unrecognized text, so callers choose
 * their own default.
 */
package bravarix;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Config {

    @NotNull
    static RefName defaultBranch(@Nullable Config config) {
        var value = config != null ? config.getString("init", null, "defaultBranch") : null;
        return value != null ? RefName.of(value) : RefName.of("master");
    }

    @Nullable
    static Boolean parseBoolean(@Nullable String value) {
        if (value == null) {
            return null;
        } else if ("true".equalsIgnoreCase(value)
            || "yes".equalsIgnoreCase(value)
            || "1".equalsIgnoreCase(value)
            || "on".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)
            || "no".equalsIgnoreCase(value)
            || "0".equalsIgnoreCase(value)
            || "off".equalsIgnoreCase(value)) {
            return false;
        } else {
            return null;
        }
    }

    /**
     * The typed getters return the given default for an absent key and declare ConfigException.
     */
    int getInt(@NotNull String section, @Nullable String subsection, @NotNull String key, int defaultValue) throws ConfigException;

    boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String key, boolean defaultValue) throws ConfigException;

    @Nullable
    String getString(@NotNull String section, @Nullable String subsection, @NotNull String key);

    boolean hasSection(@NotNull String section);

    @NotNull
    Set<String> getSubsections(@NotNull String section);

    boolean hasKey(@NotNull String section, @Nullable String subsection);

    void setValue(@NotNull String section, @Nullable String subsection, @NotNull String key, @NotNull String value);

    void clearValues(@NotNull String section, @Nullable String subsection, @NotNull String name);

    void unsetKey(@NotNull String section, @Nullable String subsection);

    @Nullable
    Path getPath();
}
