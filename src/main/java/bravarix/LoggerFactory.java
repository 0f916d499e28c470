/*
 * Every call returns a new Logger wrapper around the java.util.logging logger of that name.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    @NotNull
    public static Logger getLogger(@NotNull String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }
}
