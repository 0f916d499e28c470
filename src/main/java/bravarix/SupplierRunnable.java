/*
 * Runs a supplier once when executed, usually through AppUi.syncExec on the SWT thread, and keeps
 * either its value or any Throwable it threw. getResult afterwards returns the value or throws the
 * failure wrapped in a BaseException. Both methods lock the instance, so the value written on the
 * SWT thread is visible to the waiting caller.
 */
package bravarix;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

final class SupplierRunnable implements Runnable {
    private final Supplier<Object> supplier;
    private Object result;
    private Throwable failure;
    private boolean running;
    private boolean finished;

    protected SupplierRunnable(@NotNull final Supplier<Object> supplier) {
        this.supplier = supplier;
    }

    @Override
    public synchronized void run() {
        this.running = true;
        try {
            this.result = this.supplier.get();
        } catch (Throwable failure) {
            this.failure = failure;
        }
        this.finished = true;
    }

    protected synchronized Object getResult() {
        if (this.failure != null) {
            throw new BaseException(this.failure);
        }
        return this.result;
    }
}
