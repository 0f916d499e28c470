/*
 * Builds one SWT shell laid out as a single grid column: the tool bar, the notification bar, then
 * a fill-layout content area that later holds the blame view. Menu actions are bound to this
 * window's MenuContext before MainMenu is built from it. The view's own actions are bound only
 * when the first file is shown, after which the menu bar is updated. File > Open goes through a
 * new FileOpener, while showFile records the work tree, sets the title, adds the file to the
 * recent items and reuses a single view. Disposing the shell saves the bounds and state, disposes
 * the view and tells the window manager.
 */
package bravarix;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.miratra.bravarix.ApplicationContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window: the menu bar and tool bar of {@link MainMenu}, the notifications, and the blame
 * view of a file.
 */
public final class MainWindow extends WindowBase {
    private final ApplicationContext context;
    private final SplitState state;
    private final Shell shell;
    private final DialogParent dialogParent;
    private final MenuContext menuContext;
    private final MainMenu menu;
    private final NotificationFeed feed;
    private final Composite content;
    @Nullable
    private Path workTree;
    @Nullable
    private DiffView view;

    MainWindow(@NotNull ApplicationContext context, @NotNull SplitState state) {
        this.context = context;
        this.state = state;
        shell = new Shell(context.getDisplay(), SWT.SHELL_TRIM);
        registerShell("main", shell);
        shell.setText(ProductInfo.getName());
        shell.setImages(Dialogs.getWindowIcons());
        final GridLayout layout = new GridLayout();
        // Zero margins and spacing, so the bars and the content area touch the shell's edges and
        // each other.
        layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
        shell.setLayout(layout);
        // Dialogs opened from this window get the shell as their parent through this lambda.
        dialogParent = () -> shell;

        // Built from the application context's registry and its menu context; the file opener and
        // every binding below are set on this window's own instance.
        menuContext = new MenuContext(context.getMenuContext().getRegistry(), context.getMenuContext());
        menuContext.setFileOpener(this::openFile);
        // Runs before MainMenu is created from menuContext and before the menu bar is installed on
        // the shell.
        bindActions();
        menu = new MainMenu(menuContext);
        menu.getMenuBar().install(shell);
        menu.getMenuBar().createToolBar(shell).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        feed = context.getNotifications().createFeed("main window");
        final NotificationBar notificationBar = new NotificationBar(shell, feed);
        notificationBar.getControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        content = new Composite(shell, SWT.NONE);
        content.setLayout(new FillLayout());
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Restores bounds saved by closed() in the same SplitState; with none, the shell keeps
        // SWT's default size.
        if (state.getBounds() != null) {
            shell.setBounds(state.getBounds());
        }
        // Because closed runs on dispose, the bounds are saved however the shell goes away.
        shell.addListener(SWT.Dispose, event -> closed());
    }

    /**
     * The handlers of the menus' actions; an action without one stays disabled.
     */
    private void bindActions() {
        menuContext.bind(MenuBase.OPEN, action(this::askForFile));
        // workTree is null until a file has been shown. A picked file is resolved against its root
        // and shown at its commit, with no encoding and no line.
        menuContext.bind(MainMenu.SEARCH, action(() -> FileSearch.open(dialogParent, workTree, context.getExecutor(), (root, file) -> showFile(root, root.resolve(file.getPath()), null, null, file.getCommitId()))));
        menuContext.bind(MainMenu.PREFERENCES, ActionFactory.create(context.getPreferences(), dialogParent));
        // Each click builds a new LicenseRegistrar with no HTTP settings and the default options,
        // and runs its register task at once.
        menuContext.bind(MenuBase.LICENSE, action(() -> new LicenseRegistrar(context.getLicenseFile(), null, context.getSettings().getLicenseSettings(),
                context.getSettings().getRegistrationSettings(), context.getExecutor(), DefaultOptions.DEFAULT).createRegisterTask(dialogParent).run()));
        menuContext.bind(MainMenu.CHECK_FOR_NEW_VERSION, action(() -> UpdaterRegistry.checkForUpdate(false, dialogParent)));
        menuContext.bind(MainMenu.CHECK_FOR_LATEST_BUILD, action(() -> UpdaterRegistry.checkForUpdate(true, dialogParent)));
        menuContext.bind(MenuBase.SUPPORT, action(() -> HelpDialogs.showSupport(dialogParent)));
        menuContext.bind(MenuBase.ABOUT, action(() -> HelpDialogs.showAbout(dialogParent)));
        // Thread dumps use a ready-made action; every other handler is a Runnable wrapped by
        // action.
        menuContext.bind(MainMenu.DEBUG_CREATE_THREAD_DUMPS, DebugActions.THREAD_DUMPS);
        menuContext.bind(MainMenu.DEBUG_CREATE_HEAP_DUMP, action(DebugActions::createHeapDump));
        menuContext.bind(MainMenu.DEBUG_RUN_GC, action(System::gc));
        // This handler throws out of execute, while the next one only logs a warning with an
        // exception attached.
        menuContext.bind(MainMenu.DEBUG_THROW_VISIBLE_EXCEPTION, action(() -> {
            throw new IllegalStateException("Visible exception (Debug menu)");
        }));
        menuContext.bind(MainMenu.DEBUG_THROW_SILENT_EXCEPTION, action(() -> LoggerFactory.getLogger("bravarix.debug").warn("Silent exception (Debug menu)", new IllegalStateException("Silent exception (Debug menu)"))));
        menuContext.bind(MainMenu.DEBUG_ALLOCATE_MEMORY, action(DebugActions::allocateRam));
    }

    /**
     * Each call returns a new BaseAction whose execute just runs the handler.
     */
    @NotNull
    private static BaseAction action(@NotNull Runnable handler) {
        return new BaseAction() {
            @Override
            protected void execute() {
                handler.run();
            }
        };
    }

    /**
     * Shows the shell and brings it to the front.
     */
    void open() {
        // The state is set to NORMAL before the shell opens.
        state.setState(WindowState.NORMAL);
        shell.open();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public DialogParent getDialogParent() {
        return dialogParent;
    }

    @NotNull
    public MenuContext getMenuContext() {
        return menuContext;
    }

    /**
     * File > Open: asks for a file and opens its blame.
     */
    private void askForFile() {
        final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        // Starts the dialog in the current work tree, once a file has been shown.
        if (workTree != null) {
            dialog.setFilterPath(workTree.toString());
        }
        // open returns null when the dialog is cancelled, and then nothing happens.
        final String file = dialog.open();
        if (file != null) {
            openFile(Paths.get(file));
        }
    }

    /**
     * Opens the blame of the file (File > Open, a recent file).
     */
    public void openFile(@NotNull Path file) {
        // A new enabled FileOpener is made for each file, with null as its second argument. The
        // path is made absolute first, so a relative path resolves against the process's working
        // directory.
        final FileOpener opener = new FileOpener(context, null);
        opener.setEnabled(true);
        opener.open(file.toAbsolutePath(), null, null);
    }

    /**
     * Shows the blame of the file of the work tree.
     *
     * @param anchorCommit the commit to show the blame at, or null for HEAD
     */
    public void showFile(@NotNull Path workTree, @NotNull Path file, @Nullable Charset encoding, @Nullable Integer line,
                         @Nullable String anchorCommit) {
        this.workTree = workTree;
        // Path relative to the work tree with '/' separators: work tree C:\r and file
        // C:\r\src\A.java give "src/A.java". It serves as both the title and the view's path; a
        // file outside the work tree yields a path starting with "..".
        final String path = workTree.relativize(file).toString().replace(File.separatorChar, '/');
        shell.setText(path + " - " + ProductInfo.getName());
        RecentItems.add(file);
        // The view is created on the first file and reused afterwards, so its actions are bound
        // only once, and layout makes the content area show it.
        if (view == null) {
            view = ViewHost.create(content, context.getExecutor(), context.getNotifications(), feed, dialogParent);
            bindViewActions(view);
            content.layout();
        }
        // The view takes the anchor commit before the line, unlike this method.
        view.show(workTree, path, encoding, anchorCommit, line);
    }

    /**
     * The Model, View and Tools menus' handlers, which act on the view.
     */
    private void bindViewActions(@NotNull DiffView view) {
        final BlameModel model = view.getModel();
        final BlameState blameState = model.getState();
        // Each toggle starts from the current value in the model or state and writes back through
        // the matching setter.
        menuContext.bind(MenuBase.IGNORE_WHITESPACE, ToggleActions.create("", blameState.isIgnoreWhitespace(), blameState::setIgnoreWhitespace));
        menuContext.bind(MenuBase.DETECT_MOVES, ToggleActions.create("", blameState.isDetectMoves(), blameState::setDetectMoves));
        menuContext.bind(MenuBase.SHOW_LOG, ToggleActions.create("", model.isLogVisible(), model::setLogVisible));
        // One checkable action per ViewType. isChecked reads the model on every call, so the
        // checked item follows the model's view type.
        for (ViewType type : ViewType.values()) {
            final BaseAction action = new BaseAction() {
                @Override
                protected void execute() {
                    model.setViewType(type);
                }

                @Override
                public boolean isChecked() {
                    return model.getViewType() == type;
                }
            };
            action.setCheckable(true);
            menuContext.bind(MenuBase.getViewAction(type), action);
        }
        menuContext.bind(ToolActions.ADD_LINE_INDICES, new ModelOptionsAction(model.getDiffModel(), view));
        menuContext.bind(ToolActions.HIGHLIGHT_ORIGIN_CHANGES, new HighlightOriginAction(model.getDiffOptions()));
        // Refreshes the menu bar so that the newly bound actions become enabled.
        menu.getMenuBar().update();
    }

    private void closed() {
        // Saved before anything is disposed, so the constructor can restore them from the same
        // SplitState.
        state.setBounds(shell.getBounds());
        state.setState(WindowState.HIDDEN);
        // The view is still null if no file was ever shown.
        if (view != null) {
            view.dispose();
        }
        context.getWindowManager().windowClosed();
    }
}
