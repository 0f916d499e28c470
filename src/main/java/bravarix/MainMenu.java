/*
 * Registers the main window's actions with labels, shortcuts and categories, and builds the menu
 * bar from them. populateMenu fills an ActionRegistry by action id, while the constructor adds
 * File, Edit, Model, View, Tools, Debug and Help menus to the bar by the same ids and then
 * finishes it. On the Mac, Exit, Preferences, License and About are neither registered nor added
 * to any menu.
 */
package bravarix;

import org.eclipse.swt.SWT;

/**
 * Defines the menu structure for the main window.
 */
public final class MainMenu extends MenuBase {

    public static final ActionId PREFERENCES = ActionId.create("preferences");
    public static final ActionId SEARCH = ActionId.create("search");
    public static final ActionId EXIT = ActionId.create("exit");

    public static final ActionId CHECK_FOR_NEW_VERSION = ActionId.create("checkForNewVersion");
    public static final ActionId CHECK_FOR_LATEST_BUILD = ActionId.create("checkForLatestBuild");
    public static final ActionId DEBUG_ALLOCATE_MEMORY = ActionId.create("debugAllocateMemory");
    public static final ActionId DEBUG_CREATE_THREAD_DUMPS = ActionId.create("debugCreateThreadDumps");
    public static final ActionId DEBUG_CREATE_HEAP_DUMP = ActionId.create("debugCreateHeapDump");
    public static final ActionId DEBUG_RUN_GC = ActionId.create("debugRunGc");
    public static final ActionId DEBUG_THROW_VISIBLE_EXCEPTION = ActionId.create("debugThrowVisibleException");
    public static final ActionId DEBUG_THROW_SILENT_EXCEPTION = ActionId.create("debugThrowSilentException");

    /**
     * OPEN, RESHOW_INLINE_HELP, SUPPORT, LICENSE and ABOUT are not declared here and there is no
     * static import, so they are inherited through MenuBase.
     */
    public static void populateMenu(ActionRegistry registry) {
        // 79 is 'O'
        registry.register(OPEN, MenuTexts.withEllipsis("Open")).setAccelerator(KeyModifiers.PRIMARY, 79);
        // Search uses the same O key as Open with Shift added, so the two shortcuts differ only by
        // Shift.
        registry.register(SEARCH, MenuTexts.withEllipsis("Search")).setAccelerator(KeyModifiers.PRIMARY | SWT.SHIFT, 79);

        RecentItems.register(registry);

        // Exit is registered only off the Mac, and createFileMenu applies the same test when
        // adding it, so an id is never added without a registration.
        if (!Platform.isMac()) {
            // 88 is 'X'
            registry.register(EXIT, "Exit").setAccelerator(SWT.ALT, 88);
        }
        MenuBase.registerActions(null, registry);
        ToolActions.register(null, registry);

        // Preferences gets a primary-modifier shortcut off the Mac; the constructor adds it to the
        // Edit menu under the same condition.
        if (!Platform.isMac()) {
            // 44 is ','
            registry.register(PREFERENCES, "Preferences").setAccelerator(KeyModifiers.PRIMARY, 44);
        }

        registry.register(RESHOW_INLINE_HELP, "Reshow All Inline Help");

        registry.register(CHECK_FOR_NEW_VERSION, UpdateTexts.checkForNewVersion());
        registry.register(CHECK_FOR_LATEST_BUILD, UpdateTexts.checkForLatestBuild());

        registry.register(SUPPORT, SupportTexts.getTitle());

        // License and About follow the same off-Mac rule as in createHelpMenu.
        if (!Platform.isMac()) {
            registry.register(LICENSE, LicenseTexts.TITLE);
            registry.register(ABOUT, "About " + ProductInfo.getName());
        }

        //
        // debug actions
        //

        String debugLabel = "Debug";

        // Every debug action is registered under the Debug category on all platforms, and
        // createDebugMenu always adds all six of them.
        registry.register(DEBUG_CREATE_THREAD_DUMPS, "Create Periodical Thread Dumps")
            .setCategory(debugLabel);

        registry.register(DEBUG_CREATE_HEAP_DUMP, "Create Heap Dump")
                .setCategory(debugLabel);

        registry.register(DEBUG_RUN_GC, "Run GC")
                .setCategory(debugLabel);

        registry.register(DEBUG_THROW_VISIBLE_EXCEPTION, "Throw Visible Exception")
                .setCategory(debugLabel);

        registry.register(DEBUG_THROW_SILENT_EXCEPTION, "Throw Silent Exception")
                .setCategory(debugLabel);

        registry.register(DEBUG_ALLOCATE_MEMORY, "Allocate RAM")
                .setCategory(debugLabel);

    }

    /**
     * The menus are added in the order File, Edit, Model, View, Tools, Debug, Help, and finish()
     * is called only after the last one has been added.
     */
    public MainMenu(MenuContext context) {

        MenuBar bar = createMenuBar();

        bar.add(createFileMenu(context));

        /*
        Edit menu
         */
        MenuModel editMenu = createEditMenu(context);
        // Off the Mac, Preferences goes at the end of the Edit menu after a separator.
        if (!Platform.isMac()) {
            editMenu.addSeparator();
            addItem(editMenu, PREFERENCES, context);
        }
        bar.add(editMenu);

        /*
        model menu
         */
        bar.add(createModelMenu(context));

        /*
        view menu
         */
        bar.add(createViewMenu(context));

        //
        // tools menu
        //

        bar.add(createToolsMenu(true, context));

        //
        // debug menu
        //

        bar.add(createDebugMenu(context));

        bar.add(createHelpMenu(context));

        //
        // menu bar is now completely built
        //
        bar.finish();

    }

    /**
     * File menu: Open, which is also placed on the tool bar with its icon, then Search, a
     * separator and the recent items, followed by Exit except on the Mac.
     */
    private MenuModel createFileMenu(MenuContext context) {
        MenuModel fileMenu = new MenuModel(MenuTitles.file());
        addItem(fileMenu, OPEN, context).addToToolBar(Icons.getOpenIcon(), "Open", MenuTexts.withEllipsis("Open File"));
        addItem(fileMenu, SEARCH, context);
        fileMenu.addSeparator();
        RecentItems.addTo(fileMenu, getRecentItems(), context);
        if (!Platform.isMac()) {
            addItem(fileMenu, EXIT, context);
        }
        return fileMenu;
    }

    /**
     * Help menu: inline help, then the two update checks, then support, with License and About
     * only off the Mac.
     */
    private MenuModel createHelpMenu(MenuContext context) {
        MenuModel menu = new MenuModel("Help");
        addItem(menu, RESHOW_INLINE_HELP, context);
        menu.addSeparator();
        addItem(menu, CHECK_FOR_NEW_VERSION, context);
        addItem(menu, CHECK_FOR_LATEST_BUILD, context);
        menu.addSeparator();
        addItem(menu, SUPPORT, context);
        if (!Platform.isMac()) {
            addItem(menu, LICENSE, context);
            addItem(menu, ABOUT, context);
        }
        return menu;
    }

    /**
     * Groups the debug actions registered in populateMenu: thread dumps first, then the heap dump
     * and GC, then the two exceptions and the memory allocation.
     */
    private MenuModel createDebugMenu(MenuContext context) {
        MenuModel menu = new MenuModel("Debug");
        addItem(menu, DEBUG_CREATE_THREAD_DUMPS, context);
        menu.addSeparator();
        addItem(menu, DEBUG_CREATE_HEAP_DUMP, context);
        addItem(menu, DEBUG_RUN_GC, context);
        menu.addSeparator();
        addItem(menu, DEBUG_THROW_VISIBLE_EXCEPTION, context);
        addItem(menu, DEBUG_THROW_SILENT_EXCEPTION, context);
        addItem(menu, DEBUG_ALLOCATE_MEMORY, context);
        return menu;
    }

}
