/*
 * Holds whether the selected commit's lines are highlighted, on by default, and posts
 * "highlight-origin-changes", which DiffView subscribes to in order to re-render.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the lines the selected commit changed are highlighted.
 */
public class DiffOptions {
    private final EventBus listeners;
    private boolean highlightOriginChanges = true;

    public DiffOptions(@NotNull EventBus listeners) {
        this.listeners = listeners;
    }

    public boolean isHighlightOriginChanges() {
        return highlightOriginChanges;
    }

    public void setHighlightOriginChanges(boolean highlightOriginChanges) {
        this.highlightOriginChanges = highlightOriginChanges;
        // Posts on every call, even when the value is unchanged.
        listeners.post("highlight-origin-changes");
    }

    @NotNull
    public EventBus getListeners() {
        return listeners;
    }
}
