/*
 * Factory methods build config errors whose message starts with where the problem arose; the
 * constructors are private, so callers go through of.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigException extends RenameException {

    @NotNull
    public static ConfigException of(@NotNull String message) {
        return new ConfigException(message);
    }

    @NotNull
    public static ConfigException of(@NotNull String source, @Nullable Integer line, @NotNull String message) {
        return new ConfigException(location(source, line) + message);
    }

    @NotNull
    public static ConfigException of(@NotNull String source, @Nullable Integer line, @NotNull Throwable cause) {
        // The message is the cause's own message after the location, and the cause is kept.
        return new ConfigException(location(source, line) + cause.getMessage(), cause);
    }

    private ConfigException(String message) {
        super(message);
    }

    private ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    private static String location(String source, @Nullable Integer line) {
        return line != null ? source + ", line " + line + ": " : source + ": ";
    }
}
