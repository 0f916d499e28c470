package bravarix;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions that run the registered action ids: the application's, and a window's own, which
 * falls back to the application's.
 */
public final class MenuContext {
    private final ActionRegistry registry;
    @Nullable
    private final MenuContext parent;
    private final Map<ActionId, BaseAction> actions = new HashMap<>();
    @Nullable
    private Consumer<Path> fileOpener;

    public MenuContext(@NotNull ActionRegistry registry, @Nullable MenuContext parent) {
        this.registry = registry;
        this.parent = parent;
    }

    @NotNull
    public ActionRegistry getRegistry() {
        return registry;
    }

    public void bind(@NotNull ActionId id, @NotNull BaseAction action) {
        actions.put(id, action);
    }

    /**
     * @return the action bound to the id, or null: its menu item is disabled then
     */
    @Nullable
    public BaseAction getAction(@NotNull ActionId id) {
        final BaseAction action = actions.get(id);
        return action == null && parent != null ? parent.getAction(id) : action;
    }

    /**
     * Sets what opens a file chosen from the menu (the recent files).
     */
    public void setFileOpener(@NotNull Consumer<Path> fileOpener) {
        this.fileOpener = fileOpener;
    }

    public void openFile(@NotNull Path file) {
        if (fileOpener != null) {
            fileOpener.accept(file);
        }
    }
}
