/*
 * Holds whether the text view prefixes line numbers, on by default, and announces each change as
 * "model-options-changed" on the given event bus.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the file's text view.
 */
public class DiffModel {
    private final EventBus listeners;
    private boolean addLineIndices = true;

    public DiffModel(@NotNull EventBus listeners) {
        this.listeners = listeners;
    }

    public boolean isAddLineIndices() {
        return addLineIndices;
    }

    public void setAddLineIndices(boolean addLineIndices) {
        this.addLineIndices = addLineIndices;
        // Posts on every call, even when the value did not change.
        listeners.post("model-options-changed");
    }

    @NotNull
    public EventBus getListeners() {
        return listeners;
    }
}
