/*
 * Reads the repository's shallow file once, at creation, into a set of parsed commit ids and hands
 * it out read-only.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The shallow commits of a repository, read from its "shallow" file.
 */
class ObjectCatalog {
    @NotNull
    private final Set<Commit> commits;

    @NotNull
    public static ObjectCatalog of(@NotNull Path gitDir) throws GitException {
        final Path file = gitDir.resolve("shallow");
        final Set<Commit> commits = new HashSet<>();
        try {
            // A missing shallow file gives an empty set, not an error.
            if (Files.isRegularFile(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.US_ASCII)) {
                    // Blank lines are skipped; every other line is parsed as a SHA-1.
                    if (!line.isEmpty()) {
                        commits.add(ObjectIdUtil.parseSha1(line));
                    }
                }
            }
        } catch (IOException e) {
            // Read failures surface as GitException.
            throw new GitException(e);
        }
        return new ObjectCatalog(commits);
    }

    private ObjectCatalog(@NotNull Set<Commit> commits) {
        this.commits = commits;
    }

    @NotNull
    public Set<Commit> getAll() {
        // Callers get a read-only view of the stored set.
        return Collections.unmodifiableSet(this.commits);
    }
}
