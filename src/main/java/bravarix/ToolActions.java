/*
 * Declares the ids of two Tools-menu actions and registers them, with their display names, in an
 * ActionRegistry under one shared category.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Tools menu's actions: the options of the blame view (ModelOptionsAction,
 * HighlightOriginAction).
 */
public final class ToolActions {
    public static final ActionId ADD_LINE_INDICES = ActionId.create("addLineIndices");
    public static final ActionId HIGHLIGHT_ORIGIN_CHANGES = ActionId.create("highlightOriginChanges");

    private ToolActions() {
    }

    /**
     * category may be null. It is handed unchanged to setCategory of both registered entries.
     */
    public static void register(@Nullable String category, @NotNull ActionRegistry registry) {
        registry.register(ADD_LINE_INDICES, "Add Line Indices").setCategory(category);
        registry.register(HIGHLIGHT_ORIGIN_CHANGES, "Highlight Origin Changes").setCategory(category);
    }
}
