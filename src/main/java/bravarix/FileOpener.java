package bravarix;

import java.nio.charset.Charset;
import java.nio.file.Path;

import com.miratra.bravarix.ApplicationContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the blame of a file in the main window.
 */
public final class FileOpener {
    private final ApplicationContext context;
    @Nullable
    private final String anchorCommit;
    private boolean enabled;

    /**
     * @param anchorCommit the commit to show the blame at, or null for HEAD
     */
    public FileOpener(@NotNull ApplicationContext context, @Nullable String anchorCommit) {
        this.context = context;
        this.anchorCommit = anchorCommit;
    }

    /**
     * A file opener does nothing until it is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Opens the main window and shows the file's blame there, found in the file's Git work tree.
     * Runs on the SWT thread.
     *
     * @param file an absolute path
     * @param encoding the file's encoding, or null for the default
     * @param line the line to put the caret on, or null
     */
    public void open(@NotNull Path file, @Nullable Charset encoding, @Nullable Integer line) {
        if (!enabled) {
            return;
        }
        final Path normalized = file.normalize();
        final MainWindow window = context.getWindowManager().openWindow(AppUi.getInstance().getDialogParent());
        final Path workTree = GitRepository3.findWorkTreeRoot(normalized.getParent(), GitContext.DEFAULT);
        if (workTree == null) {
            Dialogs.showError("dgFileOpenerNoWorkTree", ProductInfo.getName(), "The file is not inside a Git working tree.",
                              FileLocations.toDisplayString(normalized), false, window.getDialogParent());
            return;
        }
        window.showFile(workTree, normalized, encoding, line, anchorCommit);
    }
}
