/*
 * Shared test body for repository access, subclassed per backend. Each test builds a three-commit
 * history: a 30-line file, one line appended and an annotated tag v1.0 on the second commit, a
 * rename to src/App.java with another line in the third, a side branch on the first commit, and a
 * .mailmap that gives the first author a full name. Tests open the work tree through a
 * DefaultConfiguredRepositoryPool and check revision parsing, file reads at a commit, rename
 * detection in a tree walk, reflog and mailmap, linked worktrees and errors; three of them run
 * both loose and after git gc to cover packed objects. The opened repository is released after
 * each test.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The repository jobs through Repository2, as the program opens a repository; run once per backend.
 */
abstract class RepositoryTestBase {
    @TempDir
    Path dir;
    GitFixture git;
    String first;
    String second;
    String third;
    Repository2 repository;
    /**
     * One pool per test instance; open stores its result so the AfterEach can release it.
     */
    private final RepositoryPool pool = new DefaultConfiguredRepositoryPool();

    @BeforeEach
    void createRepository() throws Exception {
        // Called before any repository is opened in the test.
        GitRepository3.configureWindowCache();
        git = new GitFixture(dir);
        // .mailmap maps the short author identity to a full name, which readsReflogAndMailmap
        // expects as the first commit's author.
        git.write("src/Main.java", lines("class Main {", 30)).write(".mailmap", "Alice Smith <alice@example.com> Alice <alice@example.com>\n");
        first = git.commit("Alice", "first");
        git.write("src/Main.java", lines("class Main {", 30) + "// more\n");
        second = git.commit("Bob", "second");
        // Annotated, so v1.0 names a tag object and resolve has to reach through it to the second
        // commit.
        git.git("tag", "-a", "-m", "release", "v1.0");
        // git mv followed by a further edit, so the third commit's rename is not an exact copy.
        git.git("mv", "src/Main.java", "src/App.java");
        git.write("src/App.java", lines("class Main {", 30) + "// more\n// and more\n");
        third = git.commit("Alice", "third: move");
        // Created after the commits without moving HEAD, so HEAD's reflog holds only the three
        // commits.
        git.git("branch", "side", first);
    }

    @AfterEach
    void release() {
        // Null when a test never called open.
        if (repository != null) {
            repository.release();
        }
    }

    Repository2 open() {
        repository = pool.open(dir, ObjectSetFilter.DEFAULT);
        return repository;
    }

    static String lines(String prefix, int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(prefix).append(" line ").append(i).append('\n');
        }
        return builder.toString();
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void resolvesRevisions(boolean packed) throws Exception {
        if (packed) {
            // gc -q packs the loose objects and refs, so the same assertions run against pack
            // files.
            git.git("gc", "-q");
        }
        final Repository2 repo = open();
        assertEquals(third, repo.getHead().toHexString());
        assertEquals(third, repo.resolve("master").toHexString());
        assertEquals(first, repo.resolve("side").toHexString());
        assertEquals(second, repo.resolve("v1.0").toHexString(), "an annotated tag names the tagged commit");
        assertEquals(second, repo.resolve("HEAD~1").toHexString());
        // A 10-character prefix of the second commit's id must resolve uniquely.
        assertEquals(second, repo.resolve(second.substring(0, 10)).toHexString());
        assertEquals("Bob", repo.getCommit(repo.resolve("HEAD~1")).getAuthorName());
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void readsFileAtCommit(boolean packed) throws Exception {
        if (packed) {
            git.git("gc", "-q");
        }
        final GitRepository3 handle = open().getRepositoryHandle();
        // The full hex id parsed into the Commit that readFileFromCommit takes.
        final Commit commit = ObjectIdUtil.parseSha1(second);
        assertEquals(lines("class Main {", 30) + "// more\n",
                     GitRepository3.readFileFromCommit(Ref2.of("src/Main.java"), commit, handle,
                                                       in -> new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        // App.java did not yet exist at the second commit, so null comes back instead of the
        // reader's "found".
        assertNull(GitRepository3.readFileFromCommit(Ref2.of("src/App.java"), commit, handle, in -> "found"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void listsChangesWithRename(boolean packed) throws Exception {
        if (packed) {
            git.git("gc", "-q");
        }
        final List<String> changes = new ArrayList<>();
        final Repository2 repo = open();
        // Walks from the second commit to HEAD; checkCancelled does nothing, so the walk is never
        // stopped, and only the third commit's change is expected.
        new TreeWalker(repo, true, false).walk(List.of(ObjectIdUtil.parseSha1(second)), repo.getHead(),
                                               new TreeWalkListener() {
                                                   @Override
                                                   public void onChange(TreeChange change) {
                                                       changes.add(change.getStatus() + " " + change.getPath() + " <- " + change.getRenameInfo().getSourcePath());
                                                   }

                                                   @Override
                                                   public void checkCancelled() {
                                                   }
                                                });
        assertEquals(1, changes.size(), changes.toString());
        // The status letter may be either case; the single change must be App.java renamed from
        // Main.java.
        assertTrue(changes.get(0).matches("[Rr] src/App.java <- src/Main.java"), changes.get(0));
    }

    @org.junit.jupiter.api.Test
    void readsReflogAndMailmap() throws Exception {
        final Repository2 repo = open();
        // Newest entry first: the third commit, whose old id is the second; three entries, one per
        // commit.
        final List<EntryPair> reflog = repo.getRepositoryHandle().getReflog("HEAD", true);
        assertEquals(third, reflog.get(0).getNewId().toHexString());
        assertEquals(second, reflog.get(0).getOldId().toHexString());
        assertEquals(3, reflog.size());
        // The first commit's author comes back rewritten through .mailmap.
        assertEquals("Alice Smith", repo.getCommit(ObjectIdUtil.parseSha1(first)).getAuthorName());
    }

    @org.junit.jupiter.api.Test
    void workTreeDirs(@TempDir Path other) throws Exception {
        final Path linked = other.resolve("linked");
        // A linked worktree on side; each work tree reports its own directory, dir for the main
        // one and its own path for the linked one.
        git.git("worktree", "add", "-q", linked.toString(), "side");
        assertEquals(dir, open().getRepositoryHandle().getWorkTreeDir());
        // Opened outside open(), so it is released here, not by the AfterEach.
        final Repository2 linkedRepo = pool.open(linked, ObjectSetFilter.DEFAULT);
        try {
            assertEquals(linked, linkedRepo.getRepositoryHandle().getWorkTreeDir());
        } finally {
            linkedRepo.release();
        }
    }

    @org.junit.jupiter.api.Test
    void errors() throws IOException {
        final Repository2 repo = open();
        // An unknown name throws GitRuntimeException; a well-formed id that names no object in
        // this repository throws MissingObjectError.
        assertThrows(GitRuntimeException.class, () -> repo.resolve("no-such-branch"));
        assertThrows(MissingObjectError.class, () -> repo.getCommit(ObjectIdUtil.parseSha1("1234567890123456789012345678901234567890")));
    }
}
