package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Reports an exception that the program did not expect.
 */
public final class ErrorReporter {
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.error");

    private ErrorReporter() {
    }

    public static void reportException(@NotNull Throwable t) {
        LOG.error("Unexpected exception", t);
    }
}
