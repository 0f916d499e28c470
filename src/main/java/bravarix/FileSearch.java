/*
 * Dialog that searches a repository for files whose paths match a wildcard pattern and lets the
 * user pick one to open. Each edit to the repository, pattern or scope field restarts the search:
 * startSearch normalises the pattern, clears the table, records a new FileSearchTask as activeTask
 * under stateLock and submits it to a TaskQueue. Background callbacks from any task other than the
 * active one are dropped; accepted values are stored under resultLock, and a ResultsUpdater later
 * moves them onto the table and the status label. On "Open", beforeStart captures the root, the
 * chosen file and the field state, and the static open method remembers that state for the next
 * dialog.
 */
package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The File Search dialog
 */
public class FileSearch extends BaseDialog implements EditorChecker {

    static final Logger log = LoggerFactory.getLogger("bravarix.fileSearch");

    static final int maxHits = Settings.getInt("search.maximumHits", 0, Integer.MAX_VALUE, 1000);

    // all variables accessed either by background thread or search thread must be within a synchronized block for one of
    // these locks
    static final Object resultLock = new Object();
    /**
     * Guards only activeTask; the result fields use resultLock, so a task check and a result
     * update never hold the same lock.
     */
    static final Object stateLock = new Object();

    final RepositoryPool repositories;
    final DateFormatter dateFormat;
    private final SettingsNode tableSettings;
    private final SearchParams initialParams;
    /**
     * Runs search tasks on the given executor; it is cancelled on Open in beforeStart and on any
     * other close in close.
     */
    private final TaskQueue worker;
    final DialogParent parentContext;

    private DirectoryField repositoryField;
    private PatternInput patternField;
    private ComboField scopeCombo;
    DataTable resultTable;
    Label statusLabel;
    DelayedRefresher statusUpdater;

    /**
     * The most recently started task, written under stateLock; callbacks from any other task are
     * rejected by isActiveTask.
     */
    BackgroundTask activeTask;
    /**
     * Latest result set from the active task, kept by reference; each update replaces a set not
     * yet shown, and ResultsUpdater sets it back to null after copying it into the table.
     */
    Set pendingResults;
    /**
     * Shown by ResultsUpdater: a non-null error wins over the warning and turns the label red;
     * with both null the label is cleared.
     */
    String errorText;
    String warningText;

    /**
     * These three are filled only in beforeStart, so they stay null until the dialog is closed
     * with Open.
     */
    private Path rootPath;
    private FileReference selectedFile;
    private SearchParams searchParams;

    /**
     * Shared by every dialog created through open().
     */
    private static final RepositoryPool pool = new DefaultRepositoryPool();
    private static final SettingsProvider settings = new SettingsProvider();
    /**
     * State of the last dialog closed with Open; it is written only in open().
     */
    private static SearchParams lastParams;

    /**
     * Opens the dialog (on the SWT thread) with the state it was last closed with by "Open", in the repository at
     * {@code repositoryPath} if given; "Open" hands the repository root and the chosen file to {@code opener}.
     */
    public static void open(@NotNull DialogParent parent, @Nullable Path repositoryPath, @NotNull Executor executor, @NotNull BiConsumer<Path, FileReference> opener) {
        SearchParams params = lastParams;
        // A repository path that differs from the remembered one keeps the remembered scope and
        // pattern but drops the old results and sets searching to true. For example, a last search
        // for "Foo" in /a, reopened for /b, starts a search for "Foo" in /b. With nothing
        // remembered the pattern is null, so startSearch returns early and no search runs.
        if (repositoryPath != null && (params == null || !repositoryPath.toString().equals(params.repository))) {
            params = new SearchParams(repositoryPath.toString(), params != null ? params.scope : FileSearchScope.all, params != null ? params.pattern : null, Collections.emptyList(), true);
        }
        // Each call builds a new dialog; the date format uses the short date and short time styles
        // of the default locale.
        final FileSearch dialog = new FileSearch(pool, new DateFormatter(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)), executor, settings, params, parent);
        // Only Open stores the state and calls opener; any other close leaves lastParams
        // unchanged.
        if (dialog.open() == OK) {
            lastParams = dialog.getSearchParams();
            opener.accept(dialog.getRootPath(), dialog.getSelectedFile());
        }
    }

    /**
     * The constructor only stores collaborators and dialog settings; the widgets are built later
     * in createControl, so fields such as repositoryField are null until then.
     */
    public FileSearch(@NotNull RepositoryPool repositoryPool,
                      @NotNull DateFormatter dateFormatter,
                      @NotNull Executor executor,
                      @NotNull SettingsProvider provider,
                      @Nullable SearchParams initialParams,
                      @NotNull DialogParent parent) {

        super(67696,
                "dgFileSearch",
                "Search for file",
                "Search repository for files by pattern. * and ? wildcards match within the file name, ** matches within the entire path.",
                Icons.getOpenIcon(), parent);

        repositories = repositoryPool;
        dateFormat = dateFormatter;
        tableSettings = provider.getTableSettings();
        this.initialParams = initialParams;
        this.worker = new TaskQueue(executor);
        this.parentContext = parent;

        setShellTitle("Search File");
        setBoundsSettings("searchFile", provider.getDialogSettings());

        // Throughout this class OK means the user pressed this "Open" button.
        getActionBar().setOkLabel("Open");
    }

    @Override
    public void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException2 {
        // Editors are matched by identity with the two registered in createControl; any other
        // editor passes unchecked.
        if (editor == repositoryField.getEditor()) {
            Path path = repositoryField.getPath();
            // A missing path and a path that is not an existing directory are both rejected;
            // startSearch applies the same test but silently skips the search.
            if (path == null || !Files.isDirectory(path)) {
                throw new ValidationException2("Please enter a repository root.");
            }
        } else if (editor == patternField) {
            if (patternField.getValue() == null) {
                throw new ValidationException2("Please enter a pattern.");
            }
        }
    }

    /**
     * Adds a required selection to the base checks, so Open is refused until a result row is
     * selected.
     */
    @Override
    protected void validate() throws ValidationException2 {
        super.validate();

        if (resultTable.getSelectedRow() == null) {
            throw new ValidationException2("Please select a file to open.");
        }
    }

    /**
     * Builds the widgets, restores initialParams, wires the change listeners, restarts a pending
     * search and finally lays out the grid.
     */
    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = SwtWidgets.createPanel(parent);

        repositoryField = DirectoryField.create("Repository", true, "Select the root directory of the repository which you want to search for files.", parentContext, panel);
        repositoryField.getEditor().setWidthInChars(30);
        repositoryField.addListener(changeListener);

        patternField = new PatternInput("File Name Pattern", false, panel);
        patternField.setInitialFocus();
        patternField.addListener(changeListener);

        scopeCombo = new ComboField("Search for", panel);
        scopeCombo.addItem("All files", FileSearchScope.all);
        scopeCombo.addItem("Only HEAD files", FileSearchScope.onlyHead);
        scopeCombo.addItem("Only files not present in HEAD", FileSearchScope.notInHead);
        scopeCombo.addListener(changeListener);

        resultTable = new DataTable(true, panel);
        resultTable.setSingleSelect();
        String nameLabel = "Name";
        String dateLabel = "Date";
        String detailsLabel = "Details";
        resultTable.addColumn(new NameColumn(this, nameLabel), true, 400);
        resultTable.addColumn(new DateColumn(this, dateLabel, dateFormat), true, 100);
        resultTable.addColumn(new DetailsColumn(this, detailsLabel), true, 500);
        resultTable.setVisibleSize(12, 100);
        // The default sort is by name, then by date, both ascending; saved column settings are
        // applied afterwards.
        resultTable.applyColumnLayout(new ColumnSortState[]{
                new ColumnSortState(nameLabel, SortOrder.ascending),
                new ColumnSortState(dateLabel, SortOrder.ascending),
        });
        resultTable.addColumnSettings(tableSettings.getChild("searchFiles"));
        resultTable.addActivationListener(() -> close(OK));

        statusLabel = new Label(panel, SWT.NONE);
        // Each update method calls schedule() on this refresher, which copies pending results and
        // messages onto the table and the label.
        statusUpdater = new ResultsUpdater(this, 30, false, statusLabel);


        // Values are restored before the addChangeListener calls below, so restoring does not
        // start a search by itself; a restored search is restarted explicitly further down.
        if (initialParams != null) {
            repositoryField.setValue(initialParams.repository);
            patternField.setValue(initialParams.pattern);
            scopeCombo.setSelection(initialParams.scope);
            // Shows the results saved at the last Open at once, until a new search clears them.
            resultTable.setRows(initialParams.results);
        }
        repositoryField.getEditor().addChangeListener(ae -> startSearch());
        patternField.addChangeListener(ae -> startSearch());
        scopeCombo.addChangeListener(ae -> startSearch());

        getEditorRegistry().registerCheckingEditor(repositoryField.getEditor(), this);
        getEditorRegistry().registerCheckingEditor(patternField, this);

        resultTable.addSelectionListener(() -> runSelectionListeners());

        // Restarts a search that had been started when the dialog was last closed with Open, or
        // one that open() requested for a new repository.
        if (initialParams != null && initialParams.searching) {
            startSearch();
        }

        // The grid has five columns: a preferred-width column, a fill column and another
        // preferred-width column between two gaps.
        FormLayouter layout = FormLayouter.create(panel);
        layout.addGap();
        layout.addPreferredColumn();

        layout.addFillColumn();
        layout.addPreferredColumn();
        layout.addGap();
        layout.addEditor(repositoryField.getEditor(), layout.preferredHeight(), 0);
        layout.add(repositoryField.getBrowseButton(), layout.buttonHeight(), 4);

        layout.nextRow();
        layout.add(patternField, layout.preferredHeight(), 0, 1, 3);
        layout.addGapRow();
        layout.add(scopeCombo, layout.preferredHeight(), 0, 3);
        layout.nextRow();
        layout.add(resultTable.getControl(), layout.fillHeight(), 0, 1, layout.getLastColumn() + 1);

        layout.nextRow();
        layout.add(statusLabel, layout.preferredHeight(), 0, 1, layout.getLastColumn() + 1);

        return panel;
    }

    /**
     * Runs on OK after the editors have been validated, and captures everything that getRootPath,
     * getSelectedFile and getSearchParams return.
     */
    @Override
    protected void beforeStart() {
        boolean searching;
        // activeTask is never cleared here, so it is non-null once any search has started in this
        // dialog; it is read before cancelling and stored as the searching flag, so the next
        // dialog searches again.
        synchronized (stateLock) {
            searching = activeTask != null;
        }
        worker.cancel();
        FileSearchResult selected = (FileSearchResult) resultTable.getSelectedRow();
        this.rootPath = repositoryField.getPath();
        // The reference holds the commit id and path of the chosen result, or null when no row is
        // selected.
        this.selectedFile = selected != null ? new FileReference(selected.getCommit().getId(), selected.getPath()) : null;
        // The rows are copied into a new list, so the saved parameters do not follow later changes
        // to the table.
        this.searchParams = new SearchParams(repositoryField.getValue(), (FileSearchScope) scopeCombo.getSelection(), patternField.getValue(), new ArrayList(resultTable.getRows()), searching);
        super.beforeStart();
    }

    @Override
    protected void close(int reason) {
        if (reason != OK) worker.cancel();  // OK cancels in beforeStart, once the editors are valid
        super.close(reason);
    }

    /**
     * @return the root directory of the repository to search, or null if the dialog has not been closed with OK.
     */
    @Nullable
    public Path getRootPath() {
        return rootPath;
    }

    /**
     * @return the selected file to open, or null if the dialog has not been closed with OK.
     */
    @Nullable
    public FileReference getSelectedFile() {
        return selectedFile;
    }

    /**
     * @return parameters of the file search.
     */
    @NotNull
    public SearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * Called on every change of repository, pattern or scope; each call replaces the active task,
     * so results from earlier searches are ignored when they arrive.
     */
    private void startSearch() {
        Path repositoryPath = repositoryField.getPath();
        // Incomplete input leaves the current table untouched; the editor checks report the
        // problem instead.
        if (repositoryPath == null || !Files.isDirectory(repositoryPath)) return;

        String filePattern = patternField.getValue();
        if (filePattern == null) return;
        // check for path mode or any mode
        if (!filePattern.startsWith("*") && !filePattern.startsWith("/"))
            filePattern = "**/" + filePattern;
        if (filePattern.endsWith(" "))     // a trailing space requests an exact ending
            filePattern = filePattern.substring(0, filePattern.length() - 1);
        else if (!filePattern.endsWith("*"))   // add asterisk for partial ending matches
            filePattern += "*";

        FileSearchScope scope = (FileSearchScope) scopeCombo.getSelection();

        // Clears the table at once, so rows from the previous search are not shown while the new
        // one runs.
        resultTable.setRows(Collections.emptyList());
        FileSearchTask task = new FileSearchTask(this, repositoryPath, scope, filePattern);
        // activeTask is set before the task is submitted; otherwise its first callbacks could
        // arrive before it became active and be dropped by isActiveTask.
        synchronized (stateLock) {
            activeTask = task;
        }
        worker.submit(task);
    }

    /**
     * Background callbacks: each one drops input from a superseded task, stores the value under
     * resultLock and schedules the refresh; a null error clears the previous one.
     */
    void updateError(@Nullable String error, @NotNull BackgroundTask task) {
        if (!isActiveTask(task)) return;

        synchronized (resultLock) {
            errorText = error;
        }
        statusUpdater.schedule();
    }

    /**
     * Same pattern as updateError; a null warning clears the message when no error is set.
     */
    final void updateWarning(@Nullable String warning, @NotNull BackgroundTask task) {
        if (!isActiveTask(task)) return;

        synchronized (resultLock) {
            warningText = warning;
        }
        statusUpdater.schedule();
    }

    /**
     * The set is stored as it is, not copied; ResultsUpdater copies it into a list when it shows
     * it, so the caller must hand over a set it no longer changes.
     */
    void updateResults(@NotNull Set files, @NotNull BackgroundTask task) {
        if (!isActiveTask(task)) return;

        synchronized (resultLock) {
            pendingResults = files;
        }
        statusUpdater.schedule();
    }

    /**
     * Compares by identity under stateLock; once startSearch records a newer task, every older
     * task counts as inactive.
     */
    private boolean isActiveTask(BackgroundTask task) {
        synchronized (stateLock) {
            return task == activeTask;
        }
    }

}
