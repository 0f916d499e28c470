/*
 * Drives the revisions panel of a real blame window against a small repository built once for the
 * class. Every test opens a fresh shell on src/notes.txt and waits until the rows and the blame
 * structure are present. Tests act only through synthetic mouse events on the table and text put
 * into the filter field. They then read the panel back as strings: a ref header becomes "[ref]"
 * and a revision becomes "subject author". All waiting happens in waitFor, which pumps the
 * display's event queue so that updates posted by the executor's thread reach the widgets.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The revisions panel beside the blamed file as the window creates it, then its filter rule and the expanding of refs.
 */
class BlamePanelTest {
    /**
     * Static, so the repository built once in createRepository is shared by every test.
     */
    @TempDir
    static Path dir;
    static Display display;
    /**
     * Hash of the second commit on master, the revision the tests click at row 2.
     */
    static String second;
    // one thread, so a file's revisions are always read before its blame is made; in the program either may come first
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    Shell shell;
    DiffView view;
    /**
     * The table's owning tree view, used to read the rows and to send clicks.
     */
    TreeViewImpl tree;

    @BeforeAll
    static void createRepository() throws Exception {
        display = AppUi.createDisplay("test");
        ThemeSetup.install(display);
        // The theme has to be loaded before any themed table is created in openWindow.
        ThemeSetup.loadThemes(display, "light-theme.properties");
        GitRepository3.configureWindowCache();
        final GitFixture git = new GitFixture(dir);
        // The Python file has an emoji before the first comment, which the syntax-colour test
        // relies on.
        git.write("src/a.py", "s = '\uD83D\uDE00' # c\nx = 1 # d\n");
        git.write("src/notes.txt", "one\n").commit("Alice", "first");
        // The feature branch starts from this commit, so it shares "second" and "first" with
        // master.
        second = git.write("src/notes.txt", "one\ntwo\n").commit("Bob", "second");
        git.git("tag", "v1");
        git.git("checkout", "-q", "-b", "feature");
        git.write("src/notes.txt", "one\ntwo\nfeature\n").commit("Carol", "on feature");
        git.git("checkout", "-q", "master");
        git.write("src/notes.txt", "one\ntwo\nthree\n").commit("Alice", "third");
        // Written but never committed, so blame finds no revisions for this file.
        git.write("src/untracked.txt", "new\n");
    }

    @AfterAll
    static void dispose() {
        // The executor is stopped before the display, so no background task posts to a disposed
        // display.
        executor.shutdownNow();
        display.dispose();
    }

    @BeforeEach
    void openWindow() throws Exception {
        openWindow("src/notes.txt");
        // Both the revision rows and the first blame must be present before a test starts.
        waitFor(() -> rows().contains("first Alice") && view.getModel().getState().getStructure() != null);
    }

    private void openWindow(String path) {
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(800, 400);
        final NotificationRegistry notifications = NotificationRegistryImpl.create(new NotificationStore(dir.resolve("notifications.yml")));
        view = ViewHost.create(shell, executor, notifications, null, () -> shell);
        shell.open();
        // The table is found through the widget tree because the view does not return it directly.
        tree = (TreeViewImpl) ((ThemedTableComposite) find(shell, ThemedTableComposite.class)).owner;
        view.show(dir, path, null, null, null);
    }

    @AfterEach
    void closeWindow() {
        shell.dispose();
    }

    @Test
    void listsTheRefsWithTheirRevisionsAndBlamesTheClickedOne() throws Exception {
        // the checked-out branch is expanded, newest revision first; the other ref is collapsed below it
        assertEquals(List.of("[refs/heads/master]", "third Alice", "second Bob", "first Alice", "[refs/heads/feature]"), rows());

        // A full click is a MouseDown followed by a MouseUp.
        click(2, SWT.MouseDown);
        click(2, SWT.MouseUp);
        final BlameState state = view.getModel().getState();
        // The blame of the chosen revision is in place when the last requested position equals the
        // blamed one.
        waitFor(() -> state.getLastPosition() == state.getBlamePosition() && state.getStructure() != null);
        assertEquals(second, state.getEntry().getCommit().toHexString());
        // "second" added only the line "two", so the file has 2 lines at that revision.
        assertEquals(2, state.getLines().size());

        // "bob" matches the author Bob, so the match ignores case.
        filter("bob");
        assertEquals(List.of("second Bob"), rows());
        filter("nobody");
        assertEquals(List.of(), rows());
        filter("");
        // Clearing the filter brings back all 5 rows: the master header, its 3 revisions and the
        // feature header.
        assertEquals(5, rows().size());
    }

    @Test
    void switchingToALongerRevisionShowsIt() throws Exception {
        final BlameState state = view.getModel().getState();
        final StyledText text = (StyledText) find(shell, StyledText.class);
        // Moving the caret to the third line first checks that switching to a 2-line revision does
        // not break the view.
        text.setCaretOffset(text.getOffsetAtLine(2));
        click(2, SWT.MouseDown);
        click(2, SWT.MouseUp);
        waitFor(() -> state.getLastPosition() == state.getBlamePosition() && text.getLineCount() == 2);
        click(1, SWT.MouseDown);
        click(1, SWT.MouseUp);
        // Going back to "third" must show all 3 lines again, including the last one.
        waitFor(() -> state.getLastPosition() == state.getBlamePosition() && text.getLineCount() == 3);
        assertTrue(text.getLine(2).endsWith("three"));
    }

    @Test
    void aFileWithoutRevisionsEmptiesThePanel() throws Exception {
        view.show(dir, "src/untracked.txt", null, null, null);
        // An untracked file ends with a message set and the model not dirty, and no blame
        // structure.
        waitFor(() -> view.getModel().getState().getMessage() != null && !view.getModel().isDirty());
        assertEquals(List.of(), rows());
        // Clicking the empty table must not fail.
        click(0, SWT.MouseDown);
        click(0, SWT.MouseUp);

        // started on it, the next file shows its ref expanded with the blamed revision selected
        shell.dispose();
        openWindow("src/untracked.txt");
        waitFor(() -> view.getModel().getState().getMessage() != null && !view.getModel().isDirty());
        view.show(dir, "src/notes.txt", null, null, null);
        waitFor(() -> rows().contains("first Alice") && view.getModel().getState().getStructure() != null);
        assertEquals(List.of("[refs/heads/master]", "third Alice", "second Bob", "first Alice", "[refs/heads/feature]"), rows());
        // The focused row is the newest master revision, the one blamed when no anchor commit is
        // given.
        assertEquals("third", ((BlameEntry) tree.getFocusedObject()).getSubject());
    }

    @Test
    void syntaxColoursStayOnTheirTokensAfterAnEmoji() throws Exception {
        view.show(dir, "src/a.py", null, null, null);
        final StyledText text = (StyledText) find(shell, StyledText.class);
        waitFor(() -> text.getText().endsWith("# d"));
        final List<String> styled = new ArrayList<>();
        for (StyleRange range : text.getStyleRanges()) {
            // A StyleRange ends at start + length, and getText takes an inclusive end, hence the
            // minus 1.
            styled.add(text.getText(range.start, range.start + range.length - 1));
        }
        // The emoji takes two UTF-16 chars. The comment and number colours must still cover whole
        // tokens after it.
        assertTrue(styled.containsAll(List.of("# c", "1", "# d")), styled.toString());
    }

    @Test
    void theFilterMatchesHashSubjectAuthorOrAPathSegment() throws Exception {
        // A 7-char hash prefix selects that one revision.
        filter(second.substring(0, 7));
        assertEquals(List.of("second Bob"), rows());
        filter("THIR");
        assertEquals(List.of("third Alice"), rows());
        // Finds both of Alice's revisions, so the match looks at more of the author than the name
        // shown.
        filter("alice@example");
        assertEquals(List.of("third Alice", "first Alice"), rows());
        filter("notes.txt");
        // All 3 master revisions change src/notes.txt. The feature branch is collapsed and shows
        // no revisions.
        assertEquals(3, rows().size());
        // a pattern does not match across a slash, and ref headers never match
        filter("src/notes");
        assertEquals(List.of(), rows());
        filter("master");
        assertEquals(List.of(), rows());
    }

    @Test
    void doubleClickingARefExpandsOrCollapsesIt() throws Exception {
        final List<String> posts = new ArrayList<>();
        // Records every model-selection-changed post, to count below how many the panel sends.
        view.getModel().getEventBus().subscribe(posts::addAll, new String[]{"model-selection-changed"});
        // Row 4 is the feature header. Expanding it adds its 3 revisions, giving 8 rows.
        click(4, SWT.MouseDoubleClick);
        waitFor(() -> rows().size() == 8);
        assertEquals(List.of("[refs/heads/master]", "third Alice", "second Bob", "first Alice",
                             "[refs/heads/feature]", "on feature Carol", "second Bob", "first Alice"), rows());
        click(2, SWT.MouseDown);
        click(2, SWT.MouseUp);
        // Row 0 is the master header. Collapsing it removes its 3 revisions.
        click(0, SWT.MouseDoubleClick);
        assertEquals(List.of("[refs/heads/master]", "[refs/heads/feature]", "on feature Carol", "second Bob", "first Alice"), rows());
        // only the click chose a revision: the rows the rebuilds select tell the model nothing
        assertEquals(1, posts.size());
    }

    /**
     * Reads the table's items and turns each one into the string form used by the assertions.
     */
    private List<String> rows() {
        final List<String> rows = new ArrayList<>();
        for (Object item : tree.getItems()) {
            rows.add(item instanceof RefHeader ? "[" + ((RefHeader) item).getRef() + "]"
                                               : ((BlameEntry) item).getSubject() + " " + PersonInfo.nameOf(((BlameEntry) item).getAuthor()));
        }
        return rows;
    }

    private void filter(String text) {
        ((Text) find(shell, Text.class)).setText(text);
    }

    private void click(int row, int type) throws InterruptedException {
        final Event event = new Event();
        // x = 30 lands inside the first column; the +1 on y keeps the point inside the row and off
        // its top edge.
        event.x = 30;
        event.y = row * tree.getRowHeight() + 1;
        event.button = 1;
        tree.getTable().notifyListeners(type, event);
        // A condition that is already true still runs one pass of dispatching, so the click's
        // updates are handled before the caller goes on.
        waitFor(() -> true);
    }

    /**
     * Searches depth first in child order and returns the first control of the type, or null when
     * there is none.
     */
    private static Control find(Control control, Class<?> type) {
        if (type.isInstance(control)) {
            return control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                final Control found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        // The loop runs at least once, so pending events are dispatched even when the condition
        // already holds.
        do {
            while (display.readAndDispatch()) {
                // run the posted updates
            }
            // Fails after 20 seconds with "timed out".
            assertEquals(true, System.currentTimeMillis() < end, "timed out");
            Thread.sleep(10);
        }
        while (!condition.getAsBoolean());
    }
}
