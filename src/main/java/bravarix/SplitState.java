package bravarix;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The saved state of a window: shown or hidden, and its bounds.
 */
public final class SplitState {
    private WindowState state = WindowState.NORMAL;
    @Nullable
    private Rectangle bounds;

    @NotNull
    public WindowState getState() {
        return state;
    }

    public void setState(@NotNull WindowState state) {
        this.state = state;
    }

    /**
     * @return the bounds the window had when it was closed, or null if it never was
     */
    @Nullable
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(@NotNull Rectangle bounds) {
        this.bounds = bounds;
    }
}
