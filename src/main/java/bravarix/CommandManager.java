package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the program's actions by their ids, e.g. for a command another instance sends.
 */
public final class CommandManager {
    private final WindowManager windowManager;
    private final MenuContext menuContext;

    public CommandManager(@NotNull WindowManager windowManager, @NotNull MenuContext menuContext) {
        this.windowManager = windowManager;
        this.menuContext = menuContext;
    }

    /**
     * Runs the action bound to the id, in the main window if there is one (else the application's),
     * on the SWT thread; may be called from any thread. An id without action is ignored.
     */
    public void execute(@NotNull ActionId id) {
        AppUi.asyncExec(() -> {
            final MainWindow window = windowManager.getWindow();
            final BaseAction action = (window != null ? window.getMenuContext() : menuContext).getAction(id);
            if (action != null) {
                action.execute();
            }
        });
    }
}
