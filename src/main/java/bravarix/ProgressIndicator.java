/*
 * Sends start-up progress to the "bravarix.startup" logger: text at info level, step counts at
 * debug level.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the progress of the start to the log.
 */
public final class ProgressIndicator {
    public static final ProgressIndicator INSTANCE = new ProgressIndicator();

    private final Logger logger = LoggerFactory.getLogger("bravarix.startup");

    private ProgressIndicator() {
    }

    public void setText(@NotNull String text) {
        logger.info(text);
    }

    public void setProgress(int done, int total) {
        // setProgress(3, 10) logs "Start 3/10".
        logger.debug("Start " + done + "/" + total);
    }
}
