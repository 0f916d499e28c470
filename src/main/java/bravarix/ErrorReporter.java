package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reports an exception that the program did not expect: logs it and, once the bug reporter is set up
 * and the display runs, shows the error dialog, which offers to send a bug report.
 */
public final class ErrorReporter {
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.error");

    private ErrorReporter() {
    }

    public static void reportException(@NotNull Throwable t) {
        LOG.error("Unexpected exception", t);
        if (!BugReporter.isInitialized() || !AppUi.isSwtStarted()) {
            return;
        }

        final DialogParent parent = AppUi.getInstance().getDialogParent();
        final boolean send = EventDispatcher.openDialog(() -> new CheckboxConfirmDialog(ConfirmDialog.TYPE_DANGEROUS, "Error",
                "An unexpected error occurred.", BugReporter.describe(t),
                "Please send a report of it (product, version, build and stack trace) so that it can be fixed.",
                "Send Report", "Don't Send", true, parent));
        if (!send) {
            return;
        }

        BugReporter.getExecutor().execute(() -> {
            try {
                BugReporter.send(t);
            } catch (IOException e) {
                LOG.warn("Failed to send the bug report to " + BugReporter.getUrl(), e);
                Dialogs.showError("dgBugReportFailed", "Error", "The report could not be sent.",
                        "Sending it to " + BugReporter.getUrl() + " failed:\n" + e, false, parent);
            }
        });
    }
}
