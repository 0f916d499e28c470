package bravarix;

/**
 * A piece of UI work posted with AppUi.postTask; it runs on the SWT thread.
 */
public interface UiTask {
    void run();
}
