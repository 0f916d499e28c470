/*
 * Builds the platform's command that opens a URL and starts it on the executor given to
 * setExecutor, which must be set before open is called. A process that fails to start is logged,
 * not thrown.
 */
package bravarix;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Opens web addresses in the system's browser, off the calling thread.
 */
public final class UrlOpener {
    private static Executor executor;

    private UrlOpener() {
    }

    public static void setExecutor(@NotNull Executor executor) {
        UrlOpener.executor = executor;
    }

    public static void open(@NotNull String url) {
        // Windows uses rundll32 with FileProtocolHandler, macOS uses open, and every other
        // platform uses xdg-open.
        final String[] command = Platform.isWindows() ? new String[] {"rundll32", "url.dll,FileProtocolHandler", url}
                : Platform.isMac() ? new String[] {"open", url} : new String[] {"xdg-open", url};
        executor.execute(() -> {
            try {
                // The process is started but not waited for.
                new ProcessBuilder(command).inheritIO().start();
            } catch (IOException e) {
                LoggerFactory.getLogger("bravarix.system").warn("Could not open " + url, e);
            }
        });
    }
}
