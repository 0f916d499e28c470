/*
 * Maps each ActionId to the ActionDefinition created when it was registered; callers set the
 * accelerator and category on the returned definition in place and later read it back by id.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's actions with their labels and accelerators (MainMenu.populateMenu fills it once).
 */
public final class ActionRegistry {
    private final Map<ActionId, ActionDefinition> definitions = new HashMap<>();

    @NotNull
    public ActionDefinition register(@NotNull ActionId id, @NotNull String label) {
        final ActionDefinition definition = new ActionDefinition(label);
        // Registering an id a second time replaces its earlier definition; ids match by name.
        definitions.put(id, definition);
        return definition;
    }

    @Nullable
    public ActionDefinition get(@NotNull ActionId id) {
        // Null for an id never registered.
        return definitions.get(id);
    }
}
