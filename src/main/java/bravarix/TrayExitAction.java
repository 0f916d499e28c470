package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Ends the program from the tray (macOS: also Quit of the application menu).
 */
public final class TrayExitAction implements Runnable {
    private final ExitHandler exitHandler;

    public TrayExitAction(@NotNull ExitHandler exitHandler, @NotNull DialogParent parent) {
        this.exitHandler = exitHandler;
    }

    @Override
    public void run() {
        exitHandler.exit();
    }
}
