/*
 * Builds one repository for both tests with the git command line, then drives the FileSearch
 * dialog as a user would: it picks a scope in the first combo, types a pattern into the second
 * text field and pumps the SWT event loop until the dialog has neither an active task nor pending
 * results. Searches run on daemon threads from the executor field, and completion is read under
 * FileSearch's two static locks, stateLock then resultLock. The fixture has three commits: the
 * second is the last one that still contains old/Gone.java, and src/Extra.java is written after
 * the final commit, so it stays untracked.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Search: the dialog's search task on a repository with src/Main.java, src/util/Strings.java, an untracked
 * src/Extra.java and a deleted old/Gone.java.
 */
class FileSearchTest {
    @TempDir
    static Path dir;
    static Display display;
    static Path repository;
    /**
     * Id of the second commit, the last whose tree still holds old/Gone.java; the deleted-files
     * scope reports this commit.
     */
    static String lastHadGone;
    /**
     * Each task gets a new daemon thread, so a search still running cannot keep the JVM alive.
     */
    static final Executor executor = runnable -> {
        final Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    };

    @BeforeAll
    static void createRepository() throws Exception {
        // One display for the class; waitFor pumps it on the test thread.
        display = AppUi.createDisplay("test");
        GitRepository3.configureWindowCache();
        repository = dir.resolve("repo");
        Files.createDirectories(repository);
        final GitFixture git = new GitFixture(repository);
        git.write("src/Main.java", "class Main {}\n").write("src/util/Strings.java", "class Strings {}\n").write("old/Gone.java", "class Gone {}\n");
        git.commit("Alice", "add files");
        git.write("src/Main.java", "class Main { }\n");
        lastHadGone = git.commit("Bob", "change Main");
        // git rm deletes the file and stages the removal, so the next commit records it as
        // deleted.
        git.git("rm", "-q", "old/Gone.java");
        git.commit("Alice", "remove Gone");
        // Written after the last commit and never added, so no commit knows this file.
        git.write("src/Extra.java", "class Extra {}\n");
    }

    @Test
    void opensTheFileFoundByThePattern() throws Throwable {
        final FileSearch dialog = open(new SearchParams(repository.toString(), FileSearchScope.all, null, List.of(), false));
        PreferencesTest.run(dialog, () -> {
            assertEquals(List.of("src/util/Strings.java"), search(dialog, "Str", 0));
            // Selecting the first row and closing with OK is what getSelectedFile reports
            // afterwards; the file found in scope all carries no commit id.
            dialog.resultTable.selectFirst();
            dialog.close(BaseDialog.OK);
        });
        // The root given as a string comes back as a Path equal to the repository folder.
        assertEquals(repository, dialog.getRootPath());
        assertEquals("src/util/Strings.java", dialog.getSelectedFile().getPath());
        assertNull(dialog.getSelectedFile().getCommitId());
        // The pattern typed last is kept in the dialog's search parameters.
        assertEquals("Str", dialog.getSearchParams().pattern);
    }

    @Test
    void searchesByPatternRulesInTheThreeScopes() throws Throwable {
        final FileSearch dialog = open(new SearchParams(repository.toString(), FileSearchScope.all, null, List.of(), false));
        PreferencesTest.run(dialog, () -> {
            // a trailing space asks for the exact end
            assertEquals(List.of(), search(dialog, "Str ", 0));
            assertEquals(List.of("src/util/Strings.java"), search(dialog, "Strings.java ", 0));
            // a pattern starting with '*' matches the file name at any depth, '/' anchors at the root
            assertEquals(List.of("src/Extra.java", "src/Main.java", "src/util/Strings.java"), search(dialog, "*.java", 0));
            assertEquals(List.of("src/Extra.java", "src/Main.java"), search(dialog, "/src/*.java", 0));
            assertEquals(List.of("src/util/Strings.java"), search(dialog, "util/s", 0));
            // Scope index 1 leaves out the untracked file, and index 2 lists only the deleted one.
            assertEquals(List.of("src/Main.java", "src/util/Strings.java"), search(dialog, "*.java", 1));
            assertEquals(List.of("old/Gone.java"), search(dialog, "*.java", 2));
            // The deleted file's row carries the last commit that still had it, and the table's
            // third column shows that commit's subject.
            final FileSearchResult gone = (FileSearchResult) dialog.resultTable.getRows().get(0);
            assertEquals(lastHadGone, gone.getCommit().getId());
            assertEquals("change Main", dialog.resultTable.getTable().getItem(0).getText(2));
            // No match gives an empty table.
            assertEquals(List.of(), search(dialog, "nothing", 0));

            // a folder that is no repository: the error shows, and goes with the next search
            texts(dialog).get(0).setText(dir.toString());
            waitFor(() -> isDone(dialog));
            assertTrue(dialog.statusLabel.getText().contains("not valid"), dialog.statusLabel.getText());
            // The error is shown in the system red.
            assertEquals(display.getSystemColor(SWT.COLOR_RED), dialog.statusLabel.getForeground());
            texts(dialog).get(0).setText(repository.toString());
            waitFor(() -> isDone(dialog));
            // Pointing back at the repository clears the status text.
            assertEquals("", dialog.statusLabel.getText());
        });
    }

    /**
     * Each call makes a new DefaultRepositoryPool, so the two tests share no repository opened
     * through a pool.
     */
    private static FileSearch open(SearchParams params) {
        return new FileSearch(new DefaultRepositoryPool(), new DateFormatter(DateFormat.getDateInstance()), executor,
                              new SettingsProvider(), params, AppUi.getInstance().getDialogParent());
    }

    /**
     * Enters the pattern and the scope as the user does and returns the paths the table shows once the search ends.
     */
    private static List<String> search(FileSearch dialog, String pattern, int scope) {
        final Combo combo = find(dialog.getShell(), Combo.class).get(0);
        // Selection is fired only when the index differs, so keeping the scope sends no extra
        // event.
        if (combo.getSelectionIndex() != scope) {
            combo.select(scope);
            combo.notifyListeners(SWT.Selection, null);
        }
        texts(dialog).get(1).setText(pattern);
        // The rows are read only after isDone, so the table holds this search's results.
        waitFor(() -> isDone(dialog));
        final List<String> paths = new ArrayList<>();
        for (Object row : dialog.resultTable.getRows()) {
            paths.add(((FileSearchResult) row).getPath());
        }
        return paths;
    }

    private static boolean isDone(FileSearch dialog) {
        // Both locks are held together so the two fields are read as one state: done means no task
        // is running and no results wait to be shown.
        synchronized (FileSearch.stateLock) {
            synchronized (FileSearch.resultLock) {
                return dialog.activeTask == null && dialog.pendingResults == null;
            }
        }
    }

    private static List<Text> texts(FileSearch dialog) {
        return find(dialog.getShell(), Text.class);
    }

    /**
     * Depth-first over children in order, so list indices follow the widget tree; a Composite that
     * matches the type is added but not searched further.
     */
    private static <T> List<T> find(Composite parent, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * Fails after 30 seconds; when no event is waiting it arms a 20 ms timer before sleeping, so
     * sleep returns and the condition is checked again even if the worker posts nothing to the
     * display.
     */
    private static void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
