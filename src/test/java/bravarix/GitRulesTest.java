/*
 * Checks lower-level rules of the repository code against repositories made by the git command
 * line: reading versions stored as pack deltas and tags held only in packed-refs, config parsing
 * with includes and typed values, the change list of a tree walk with a rename, and reading past
 * the end of a file. Each repository is opened through a new DefaultRepositoryPool and released in
 * a finally block.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the built-in backend that the repository jobs rest on.
 */
class GitRulesTest {
    @TempDir
    Path dir;

    @Test
    void packDeltasAndPackedRefs() throws Exception {
        final GitFixture git = new GitFixture(dir);
        // A long shared base, so each later version differs from the previous one by a single
        // appended line and packs as a delta.
        String content = RepositoryTestBase.lines("text", 200);
        final List<String> commits = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            content += "change " + i + "\n";
            commits.add(git.write("a.txt", content).commit("Alice", "commit " + i));
            git.git("tag", "t" + i);
        }
        // Aggressive gc packs all objects and moves the five tags into packed-refs, both checked
        // below.
        git.git("gc", "-q", "--aggressive");
        try (var packs = Files.list(dir.resolve(".git/objects/pack"))) {
            final Path index = packs.filter(p -> p.toString().endsWith(".idx")).findFirst().orElseThrow();
            // verify-pack -v prints a count per delta chain length; a chain of length 1 means at
            // least one object is stored as a delta.
            assertTrue(git.git("verify-pack", "-v", index.toString()).contains("chain length = 1"));
        }
        final Repository2 repo = new DefaultRepositoryPool().open(dir, ObjectSetFilter.DEFAULT);
        try {
            final GitRepository3 handle = repo.getRepositoryHandle();
            for (int i = 0; i < 5; i++) {
                // gc removed the loose tag files, so each tag resolves through packed-refs.
                assertEquals(commits.get(i), repo.resolve("t" + i).toHexString());
                // Some of these versions are stored as deltas, yet each read must end with that
                // commit's own change line.
                final String text = (String) GitRepository3.readFileFromCommit(Ref2.of("a.txt"), ObjectIdUtil.parseSha1(commits.get(i)), handle,
                                                                             in -> new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertTrue(text.endsWith("change " + i + "\n"));
            }
            assertTrue(Files.readString(dir.resolve(".git/packed-refs")).contains("refs/tags/t4"));
        } finally {
            repo.release();
        }
    }

    @Test
    void configIncludesAndBooleans() throws Exception {
        // A key with no value, as bare here, counts as true and off as false; the include is read
        // after user.name = Base.
        Files.writeString(dir.resolve("config"), "[core]\n\tbare\n\tfilemode = off\n[user]\n\tname = Base\n[include]\n\tpath = extra.config\n");
        Files.writeString(dir.resolve("extra.config"), "[user]\n\tname = Included\n[diff]\n\trenameLimit = 2k\n\tbad = maybe\n");
        final FileConfig2 config = FileConfig2.ofFile(dir, GitContext.DEFAULT);
        config.ensureLoaded();
        assertTrue(config.getBoolean("core", null, "bare", false));
        assertFalse(config.getBoolean("core", null, "filemode", true));
        // The included value comes later and wins over Base.
        assertEquals("Included", config.getString("user", null, "name"));
        // The k suffix multiplies by 1024, so 2k gives 2048.
        assertEquals(2048, config.getInt("diff", null, "renameLimit", 0));
        // A missing key gives null.
        assertNull(config.getString("diff", null, "missing"));
        // maybe is no boolean, so getBoolean throws rather than returning its default.
        assertThrows(ConfigException.class, () -> config.getBoolean("diff", null, "bad", false));
    }

    @Test
    void renameScoring() throws Exception {
        final GitFixture git = new GitFixture(dir);
        final String similar = RepositoryTestBase.lines("same", 20);
        git.write("old.txt", similar).write("gone.txt", RepositoryTestBase.lines("gone", 20)).commit("Alice", "base");
        Files.delete(dir.resolve("old.txt"));
        Files.delete(dir.resolve("gone.txt"));
        // new.txt is old.txt plus one line, close enough to count as a rename; other.txt has
        // content unlike gone.txt, so those two stay an add and a delete.
        final String second = git.write("new.txt", similar + "one more line\n").write("other.txt", RepositoryTestBase.lines("other", 20))
            .commit("Alice", "move");
        final List<String> changes = new ArrayList<>();
        final Repository2 repo = new DefaultRepositoryPool().open(dir, ObjectSetFilter.DEFAULT);
        try {
            new TreeWalker(repo, true, false).walk(List.of(repo.resolve("HEAD~1")), ObjectIdUtil.parseSha1(second), new TreeWalkListener() {
                @Override
                public void onChange(TreeChange change) {
                    changes.add(change.getStatus() + " " + change.getPath());
                }

                @Override
                public void checkCancelled() {
                }
            });
        } finally {
            repo.release();
        }
        // Sorted because the walk's order is not asserted; uppercase A and D sort before lowercase
        // r.
        changes.sort(null);
        // The rename appears once, under status r and the new name; old.txt has no entry of its
        // own.
        assertEquals(List.of("A other.txt", "D gone.txt", "r new.txt"), changes);
    }

    @Test
    void readPastEndIsEndOfFile() throws Exception {
        // An eight-byte file of zeros; asking for four bytes at position 9 must throw
        // EOFException.
        final RandomFileAccess file = RandomFileAccess.open(Files.write(dir.resolve("data"), new byte[8]));
        try {
            assertThrows(EOFException.class, () -> file.readBytes(9, new byte[4], 0, 4));
        } finally {
            file.close();
        }
    }
}
