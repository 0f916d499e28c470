package bravarix;

import java.nio.file.Path;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Joins the program to the desktop (macOS).
 */
public final class WindowUtils {
    private WindowUtils() {
    }

    /**
     * Opens the files the desktop hands to the program (e.g. from the Finder), each through a new
     * file opener.
     */
    public static void registerFileOpener(@NotNull Display display, @NotNull Supplier<FileOpener> fileOpeners) {
        display.addListener(SWT.OpenDocument, event -> {
            final Path file = FileLocations.parse(event.text);
            if (file != null) {
                fileOpeners.get().open(file.toAbsolutePath(), null, null);
            }
        });
    }
}
