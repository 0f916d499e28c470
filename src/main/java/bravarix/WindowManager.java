package bravarix;

import com.miratra.bravarix.ApplicationContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the main window; closing it ends the program (not on macOS, where the program stays in
 * the tray).
 */
public final class WindowManager {
    private final ApplicationContext context;
    @Nullable
    private MainWindow window;

    public WindowManager(@NotNull ApplicationContext context) {
        this.context = context;
    }

    /**
     * Opens the main window with the saved main-window state, or brings the open one to the front.
     * Runs on the SWT thread.
     */
    @NotNull
    public MainWindow openWindow(@NotNull DialogParent parent) {
        if (window == null) {
            window = new MainWindow(context, context.getWindowSettings().getMainWindowState());
        }
        window.open();
        return window;
    }

    @Nullable
    public MainWindow getWindow() {
        return window;
    }

    void windowClosed() {
        window = null;
        if (!Platform.isMac()) {
            context.getExitHandler().exit();
        }
    }
}
