/*
 * Menu action labelled "Quit" that hands ending the program to the exit handler of the application
 * context.
 */
package bravarix;

import com.miratra.bravarix.ApplicationContext;

import org.jetbrains.annotations.NotNull;

/**
 * Ends the program.
 */
public final class QuitAction extends BaseAction {
    private final ApplicationContext context;

    public QuitAction(@NotNull ApplicationContext context) {
        super("Quit");
        this.context = context;
    }

    @Override
    protected void execute() {
        context.getExitHandler().exit();
    }
}
