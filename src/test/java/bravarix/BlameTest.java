/*
 * Checks the blame of files in a three-commit history. The history has a first commit, a rename
 * with edits, and a whitespace-only change. Through the window's view, each line's commit and
 * author, and the rendered text, are compared with the output of git blame --porcelain. The tests
 * also cover ignoring whitespace, a changed anchor commit, and a request that is cancelled and
 * sent again. Other tests call BlameTask.blame directly to check how renames, re-added lines and
 * encodings are handled and which errors are thrown.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The blame of a file through the window's view, compared with git's own, then the engine's rules and errors.
 */
class BlameTest {
    @TempDir
    static Path dir;
    /**
     * Kept so that gitBlame can run git in the shared repository.
     */
    static GitFixture git;
    static String first;
    /**
     * Renames notes.txt to story.txt, rewrites line two and adds line seven.
     */
    static String move;
    /**
     * Changes only whitespace: it indents line three and doubles a space in line four.
     */
    static String indent;
    static Display display;
    /**
     * A cached pool, so blame tasks run beside the UI thread that waitFor pumps.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();

    @BeforeAll
    static void createRepository() throws Exception {
        display = AppUi.createDisplay("test");
        GitRepository3.configureWindowCache();
        git = new GitFixture(dir);
        git.write("notes.txt", "line one of the story\nline two of the story\nline three of the story\nline four of the story\n"
                               + "line five of the story\nline six of the story\n");
        first = git.commit("Alice", "first");
        git.git("mv", "notes.txt", "story.txt");
        git.write("story.txt", "line one of the story\nline TWO, rewritten by Bob\nline three of the story\nline four of the story\n"
                               + "line five of the story\nline six of the story\nline seven added by Bob\n");
        move = git.commit("Bob", "move");
        git.write("story.txt", "line one of the story\nline TWO, rewritten by Bob\n    line three of the story\nline four  of the story\n"
                               + "line five of the story\nline six of the story\nline seven added by Bob\n");
        indent = git.commit("Alice", "indent");
    }

    @AfterAll
    static void dispose() {
        executor.shutdownNow();
        display.dispose();
    }

    @Test
    void blameThroughTheView() throws Exception {
        final Shell shell = new Shell(display);
        final NotificationRegistry notifications = NotificationRegistryImpl.create(new NotificationStore(dir.resolve("notifications.yml")));
        final List<Runnable> held = new ArrayList<>();
        final boolean[] holding = {false};
        // While holding is set, submitted tasks are kept back so the test can choose when they
        // run.
        final DiffView view = new DiffView(shell, command -> {
            if (holding[0]) {
                held.add(command);
            }
            else {
                executor.execute(command);
            }
        }, notifications, null, () -> shell);
        final BlameState state = view.getModel().getState();
        // The blame text is the view control's second child.
        final StyledText text = (StyledText)((Composite)view.getControl()).getChildren()[1];

        view.show(dir, "story.txt", null, null, 3);
        waitFor(() -> state.getStructure() != null);
        assertSameAsGit(state, text, gitBlame("story.txt"));
        assertEquals(2, text.getLineAtOffset(text.getCaretOffset()));

        // -w: the indent commit changed only whitespace, so its lines go back to the first commit.
        final BlameStructure before = state.getStructure();
        state.setIgnoreWhitespace(true);
        waitFor(() -> state.getStructure() != before);
        assertSameAsGit(state, text, gitBlame("-w", "story.txt"));

        // An older anchor commit blames that commit's file; the same request after a cancel is served again.
        holding[0] = true;
        view.show(dir, "notes.txt", null, first, null);
        view.dispose();
        view.show(dir, "notes.txt", null, first, null);
        holding[0] = false;
        held.forEach(executor::execute);
        // The first commit's notes.txt has 6 lines.
        waitFor(() -> state.getStructure() != null && state.getLines().size() == 6);
        assertSameAsGit(state, text, gitBlame(first, "--", "notes.txt"));
        shell.dispose();
    }

    @Test
    void renamesAreFollowedOnlyWhenDetectingMoves() {
        // The arguments after the commit are ignoreWhitespace and detectMoves.
        final BlameStructure followed = blame("story.txt", indent, false, true).first;
        assertEquals(first, followed.getCommit(0).toHexString());
        assertEquals("notes.txt", followed.getSourcePath(0));
        assertEquals(move, followed.getCommit(1).toHexString());
        assertEquals("story.txt", followed.getSourcePath(1));

        final BlameStructure stopped = blame("story.txt", indent, false, false).first;
        assertEquals(move, stopped.getCommit(0).toHexString());
        assertEquals("story.txt", stopped.getSourcePath(0));
        assertEquals(indent, stopped.getCommit(2).toHexString());
    }

    @Test
    void theFirstCommitHasAllLines() {
        final BlameStructure structure = blame("notes.txt", first, false, true).first;
        for (int line = 0; line < 6; line++) {
            assertEquals(first, structure.getCommit(line).toHexString());
        }
        assertEquals("Alice", structure.getDetails(structure.getCommit(0)).getAuthorName());
        assertTrue(structure.isFinished());
    }

    @Test
    void aDeletedAndReaddedLineBelongsToTheCommitThatAddedItAgain(@TempDir Path other) throws Exception {
        final GitFixture fixture = new GitFixture(other);
        final String added = fixture.write("a.txt", "keep\nback\nend\n").commit("Alice", "add");
        fixture.write("a.txt", "keep\nend\n").commit("Bob", "delete");
        final String readded = fixture.write("a.txt", "keep\nback\nend\n").commit("Bob", "re-add");
        final BlameStructure structure = blame(other, "a.txt", readded, StandardCharsets.UTF_8).first;
        assertEquals(added, structure.getCommit(0).toHexString());
        assertEquals(readded, structure.getCommit(1).toHexString());
        assertEquals(added, structure.getCommit(2).toHexString());
    }

    @Test
    void linesAreDecodedWithTheEncoding(@TempDir Path other) throws Exception {
        final GitFixture fixture = new GitFixture(other);
        // The file is written as ISO-8859-1 bytes, so only blaming with that charset gives back
        // the same text.
        Files.write(other.resolve("latin.txt"), "gr\u00fc\u00dfe\nna\u00efve\n".getBytes(StandardCharsets.ISO_8859_1));
        final String commit = fixture.commit("Alice", "latin");
        assertEquals(List.of("gr\u00fc\u00dfe", "na\u00efve"), blame(other, "latin.txt", commit, StandardCharsets.ISO_8859_1).second.getLines());
    }

    @Test
    void errors() {
        // Opened by hand so that the handle stays valid for both calls; it is released in finally.
        final Repository2 repository = new DefaultConfiguredRepositoryPool().open(dir, ObjectSetFilter.DEFAULT);
        try {
            final GitRepository3 handle = repository.getRepositoryHandle();
            final Commit commit = repository.getHead();
            // HEAD is the indent commit, where notes.txt no longer exists after the rename.
            assertEquals("The file 'notes.txt' does not exist in commit " + indent + ".",
                         assertThrows(GitRuntimeException.class, () -> BlameTask.blame(handle, "notes.txt", commit, StandardCharsets.UTF_8, false, true, TreePair.NONE))
                             .getMessage());
            // The last argument is called while the blame runs. Throwing SearchException from it
            // ends the blame with that exception.
            assertThrows(SearchException.class, () -> BlameTask.blame(handle, "story.txt", commit, StandardCharsets.UTF_8, false, true, () -> {
                throw new SearchException("cancelled");
            }));
        }
        finally {
            repository.release();
        }
    }

    /**
     * Returns the pair of results: first is the structure with each line's commit, and second is
     * the data with the decoded lines.
     */
    private static NameEmailKey<BlameStructure, BlameData> blame(String path, String commit, boolean ignoreWhitespace, boolean detectMoves) {
        final Repository2 repository = new DefaultConfiguredRepositoryPool().open(dir, ObjectSetFilter.DEFAULT);
        try {
            return BlameTask.blame(repository.getRepositoryHandle(), path, ObjectId2.fromHexString(commit), StandardCharsets.UTF_8, ignoreWhitespace, detectMoves,
                                   TreePair.NONE);
        }
        finally {
            repository.release();
        }
    }

    private static NameEmailKey<BlameStructure, BlameData> blame(Path workTree, String path, String commit, java.nio.charset.Charset encoding) {
        final Repository2 repository = new DefaultConfiguredRepositoryPool().open(workTree, ObjectSetFilter.DEFAULT);
        try {
            return BlameTask.blame(repository.getRepositoryHandle(), path, ObjectId2.fromHexString(commit), encoding, false, true, TreePair.NONE);
        }
        finally {
            repository.release();
        }
    }

    /**
     * Each line's commit and author from `git blame --porcelain`.
     */
    private static List<String[]> gitBlame(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("blame", "--porcelain"));
        command.addAll(List.of(args));
        final Map<String, String> authors = new HashMap<>();
        final List<String> commits = new ArrayList<>();
        for (String line : git.git(command.toArray(new String[0])).split("\n")) {
            // Porcelain header lines are a 40-hex hash followed by two line numbers and sometimes
            // a count. One header is added for each line of the file.
            if (line.matches("[0-9a-f]{40} \\d+ \\d+.*")) {
                commits.add(line.substring(0, 40));
            }
            else if (line.startsWith("author ")) {
                // Porcelain gives the author only at a commit's first appearance, so the author is
                // stored under the most recent header's commit.
                authors.put(commits.get(commits.size() - 1), line.substring(7));
            }
        }
        final List<String[]> result = new ArrayList<>();
        // Looks up each line's commit in the map, so lines after the first from a commit still get
        // its author.
        for (String commit : commits) {
            result.add(new String[]{commit, authors.get(commit)});
        }
        return result;
    }

    private static void assertSameAsGit(BlameState state, StyledText text, List<String[]> expected) {
        final BlameStructure structure = state.getStructure();
        assertEquals(expected.size(), structure.getLineCount());
        for (int line = 0; line < expected.size(); line++) {
            final Commit commit = structure.getCommit(line);
            assertEquals(expected.get(line)[0], commit.toHexString(), "line " + (line + 1));
            assertEquals(expected.get(line)[1], structure.getDetails(commit).getAuthorName());
            // Each rendered line begins with the 8-char hash prefix and the author, and ends with
            // the line's content.
            assertTrue(text.getLine(line).startsWith(expected.get(line)[0].substring(0, 8) + " " + expected.get(line)[1]), text.getLine(line));
            assertTrue(text.getLine(line).endsWith(state.getLines().get(line)));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        // Unlike the panel test, the condition is checked first, so an already met condition
        // returns without dispatching.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            while (display.readAndDispatch()) {
                // run the posted updates
            }
            Thread.sleep(10);
        }
    }
}
