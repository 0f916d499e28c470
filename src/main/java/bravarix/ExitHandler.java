package bravarix;

/**
 * Ends the program.
 */
public final class ExitHandler {
    private boolean exiting;

    /**
     * Disposes the display, which closes the windows (they save their state) and ends the event
     * loop; the starter then exits. Runs on the SWT thread.
     */
    public void exit() {
        if (exiting) {
            return;
        }
        exiting = true;
        AppUi.disposeDisplay();
    }
}
