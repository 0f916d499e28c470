package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Refreshes a control on the SWT thread a period after {@link #schedule()} was called, once for any number of calls
 * within that period.
 */
public abstract class DelayedRefresher {

    private final int periodInMillis;
    private final boolean repetitive;
    private final Control control;
    private boolean scheduled;

    /**
     * @param repetitive whether to refresh again after each period once scheduled
     */
    protected DelayedRefresher(int periodInMillis, boolean repetitive, @NotNull Control control) {
        this.periodInMillis = periodInMillis;
        this.repetitive = repetitive;
        this.control = control;
    }

    /**
     * Called on the SWT thread while the control is not disposed.
     */
    protected abstract void refresh();

    /**
     * May be called on any thread.
     */
    public void schedule() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        AppUi.asyncExecWhileAlive(() -> AppUi.timerExec(periodInMillis, this::run), control);
    }

    private void run() {
        synchronized (this) {
            scheduled = false;
        }
        if (control.isDisposed()) {
            return;
        }
        refresh();
        if (repetitive) {
            schedule();
        }
    }
}
