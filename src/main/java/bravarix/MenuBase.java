/*
 * Holds the ids of the window menus' actions and builds the Edit, Model, View and Tools menu
 * models from them, adding each item through addItem with a MenuContext that resolves the action
 * when the menu is filled. registerActions has to run on the registry those contexts use before
 * any of these menus is filled, because each item takes its label and accelerator from that
 * registry. createMenuBar makes the MenuBar that getMenuBar returns, so it must be called first;
 * the field stays unset until then.
 */
package bravarix;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The menus a window's menu bar is built of, and the actions of the Model and View menus (run by
 * the blame view of the window).
 */
public abstract class MenuBase {
    /**
     * These five ids are created here, but registerActions does not register them.
     */
    public static final ActionId OPEN = ActionId.create("open");
    public static final ActionId RESHOW_INLINE_HELP = ActionId.create("reshowInlineHelp");
    public static final ActionId SUPPORT = ActionId.create("support");
    public static final ActionId LICENSE = ActionId.create("license");
    public static final ActionId ABOUT = ActionId.create("about");

    public static final ActionId IGNORE_WHITESPACE = ActionId.create("ignoreWhitespace");
    public static final ActionId DETECT_MOVES = ActionId.create("detectMoves");
    public static final ActionId SHOW_LOG = ActionId.create("showLog");

    // in the order of ViewType
    private static final String[] VIEW_LABELS = {"Blame", "Blame Origin", "Origins", "Log", "Diff"};
    /**
     * Filled once by the static block for every ViewType constant, so getViewAction finds an id
     * for each type.
     */
    private static final Map<ViewType, ActionId> VIEW_ACTIONS = new EnumMap<>(ViewType.class);

    static {
        for (ViewType type : ViewType.values()) {
            // A constant named X gets the id "view-X".
            VIEW_ACTIONS.put(type, ActionId.create("view-" + type.name()));
        }
    }

    /**
     * Set only by createMenuBar.
     */
    private MenuBar menuBar;

    /**
     * Registers the actions of the Model and View menus.
     */
    public static void registerActions(@Nullable String category, @NotNull ActionRegistry registry) {
        // Every action gets the same category, which may be null.
        registry.register(IGNORE_WHITESPACE, "Ignore Whitespace").setCategory(category);
        registry.register(DETECT_MOVES, "Detect Moves").setCategory(category);
        for (ViewType type : ViewType.values()) {
            // The label is picked by ordinal, so the first ViewType constant gets "Blame"; a sixth
            // constant would run past the array and throw.
            registry.register(getViewAction(type), VIEW_LABELS[type.ordinal()]).setCategory(category);
        }
        registry.register(SHOW_LOG, "Show Log").setCategory(category);
    }

    /**
     * The View menu's action that shows the view type.
     */
    @NotNull
    public static ActionId getViewAction(@NotNull ViewType type) {
        return VIEW_ACTIONS.get(type);
    }

    @NotNull
    public MenuBar getMenuBar() {
        return menuBar;
    }

    @NotNull
    protected MenuBar createMenuBar() {
        menuBar = new MenuBar();
        return menuBar;
    }

    @NotNull
    protected MenuModel createEditMenu(@NotNull MenuContext context) {
        // The base Edit menu has no entries; a subclass can override this to add some.
        return new MenuModel("Edit");
    }

    @NotNull
    protected MenuModel createModelMenu(@NotNull MenuContext context) {
        final MenuModel menu = new MenuModel("Model");
        addItem(menu, IGNORE_WHITESPACE, context);
        addItem(menu, DETECT_MOVES, context);
        return menu;
    }

    @NotNull
    protected MenuModel createViewMenu(@NotNull MenuContext context) {
        final MenuModel menu = new MenuModel("View");
        for (ViewType type : ViewType.values()) {
            addItem(menu, getViewAction(type), context);
        }
        menu.addSeparator();
        addItem(menu, SHOW_LOG, context);
        return menu;
    }

    /**
     * @param viewOptions whether the window's view has the options of {@link ToolActions}
     */
    @NotNull
    protected MenuModel createToolsMenu(boolean viewOptions, @NotNull MenuContext context) {
        final MenuModel menu = new MenuModel("Tools");
        // Without viewOptions the Tools menu comes back with no entries.
        if (viewOptions) {
            addItem(menu, ToolActions.ADD_LINE_INDICES, context);
            addItem(menu, ToolActions.HIGHLIGHT_ORIGIN_CHANGES, context);
        }
        return menu;
    }

    @NotNull
    protected MenuModel.Item addItem(@NotNull MenuModel menu, @NotNull ActionId id, @NotNull MenuContext context) {
        return menu.addItem(id, context);
    }

    @NotNull
    protected List<Path> getRecentItems() {
        return RecentItems.getFiles();
    }
}
