package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a failure of background work to the user.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    /**
     * Shows the message of the throwable in an error dialog, on the SWT thread; callable from any thread.
     */
    public static void handle(@NotNull Throwable throwable, boolean sheet, @NotNull DialogParent parent) {
        AppUi.asyncExec(() -> Dialogs.showError("gitError", "Error", String.valueOf(throwable.getMessage()), "", sheet, parent));
    }
}
