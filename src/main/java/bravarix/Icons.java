package bravarix;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Images used by several parts of the program (cached by UiResources, so each is loaded once).
 */
public final class Icons {
    private Icons() {
    }

    /**
     * Open File: the tool bar's button and the file search dialog.
     */
    @NotNull
    public static Image getOpenIcon() {
        return AppUi.getResources().getImage("/images/bravarix/open");
    }
}
