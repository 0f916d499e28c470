package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The label, accelerator and category an action is registered with.
 */
public final class ActionDefinition {
    private final String label;
    private int accelerator;
    @Nullable
    private String category;

    ActionDefinition(@NotNull String label) {
        this.label = label;
    }

    /**
     * @param modifiers SWT modifier bits, e.g. {@link KeyModifiers#PRIMARY}
     * @param key the key's character code
     */
    @NotNull
    public ActionDefinition setAccelerator(int modifiers, int key) {
        accelerator = modifiers | key;
        return this;
    }

    /**
     * @param category the group the action is listed under (e.g. "Debug"), or null for none
     */
    @NotNull
    public ActionDefinition setCategory(@Nullable String category) {
        this.category = category;
        return this;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    /**
     * @return the SWT accelerator (modifiers | key), 0 for none
     */
    public int getAccelerator() {
        return accelerator;
    }
}
