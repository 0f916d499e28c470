package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The saved states of the program's windows.
 */
public final class WindowSettings {
    private final SplitState mainWindowState = new SplitState();

    @NotNull
    public SplitState getMainWindowState() {
        return mainWindowState;
    }
}
