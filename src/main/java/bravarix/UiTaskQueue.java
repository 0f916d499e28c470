package bravarix;

import java.util.ArrayDeque;
import java.util.Queue;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs posted tasks on the display's thread in the order they were added. Tasks added before the
 * queue gets its turn run together in one asyncExec.
 */
public final class UiTaskQueue {
    private final Display display;
    private final Queue<UiTask> tasks;
    private boolean scheduled;

    UiTaskQueue(@NotNull final Display display) {
        this.display = display;
        this.tasks = new ArrayDeque<UiTask>();
    }

    /**
     * Called on the SWT thread only (AppUi.postTask asserts it).
     */
    public void add(@NotNull final UiTask task) {
        this.tasks.add(task);
        if (!this.scheduled) {
            this.scheduled = true;
            this.display.asyncExec(this::runTasks);
        }
    }

    private void runTasks() {
        this.scheduled = false;
        UiTask task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
    }
}
