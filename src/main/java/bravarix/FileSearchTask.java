/*
 * Runs one file search in the background for a FileSearch dialog. The constructor turns the
 * pattern into a regex and decides between name and path matching. execute opens the repository
 * and searches by scope: the work tree, HEAD's files, or the history for paths no longer in HEAD.
 * It then hands the error, limit warning and results to the dialog unless cancelled. The results
 * map and limitReached are shared by all the walks. isStopped reads the dialog's activeTask under
 * FileSearch.stateLock, so a newer search or a closed dialog ends this one early.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches a repository for the files whose path matches a pattern and delivers them to the {@link FileSearch}
 * dialog that started it. A pattern without '/' matches the file name, else the path from the root; '*' and '?'
 * match within a name, '**' across directories.
 */
final class FileSearchTask extends BackgroundTask {

    private static final FileMatch WORK_TREE = new FileMatch("Working Tree");
    private static final FileMatch HEAD = new FileMatch("HEAD");

    private final FileSearch search;
    private final Path root;
    private final FileSearchScope scope;
    private final Pattern pattern;
    private final boolean nameOnly;
    /**
     * Keyed by repository-relative path; isNew rejects paths already present, so the first walk to
     * add a path decides its entry.
     */
    private final Map<String, FileSearchResult> results = new HashMap<>();
    /**
     * Set when add is asked for more than FileSearch.maxHits results; it ends both walks and
     * triggers the warning.
     */
    private boolean limitReached;

    FileSearchTask(@NotNull FileSearch search, @NotNull Path root, @NotNull FileSearchScope scope, @NotNull String pattern) {
        super("Search files");
        this.search = search;
        this.root = root;
        this.scope = scope;
        // Decided on the raw pattern, so a leading '/' also selects whole-path matching: "/a.txt"
        // matches only a.txt at the root.
        this.nameOnly = pattern.indexOf('/') < 0;
        this.pattern = ConfigScope.toRegex(pattern.startsWith("/") ? pattern.substring(1) : pattern, true);
    }

    @Override
    protected void execute() {
        String error = null;
        try {
            if (isStopped()) {
                return;
            }
            // Released in finally, so the repository is given back even when checkValid or the
            // search throws.
            final Repository2 repository = search.repositories.open(root, ObjectSetFilter.DEFAULT);
            try {
                repository.checkValid();
                search(repository);
            } finally {
                repository.release();
            }
        } catch (GitRuntimeException | IOException ex) {
            // Some exceptions carry no message; toString then still gives at least the class name.
            error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            FileSearch.log.info("Searching files in " + root + " failed: " + error);
        }
        // a cancelled search stays the active one, so the reopened dialog starts it again
        if (isCancelled()) {
            return;
        }
        search.updateError(error, this);
        search.updateWarning(limitReached ? "Only the first " + FileSearch.maxHits + " files found are shown." : null, this);
        search.updateResults(new HashSet(results.values()), this);
        // Cleared only if this task is still the active one, so a search started meanwhile keeps
        // its place.
        synchronized (FileSearch.stateLock) {
            if (search.activeTask == this) {
                search.activeTask = null;
            }
        }
    }

    private void search(@NotNull Repository2 repository) throws IOException {
        final Commit head = repository.resolveHead();
        // Without a head commit, headPaths stays empty and the history search returns at once.
        final Commit2 headCommit = head != null ? repository.getCommit(head) : null;
        final Set<String> headPaths = new HashSet<>();
        if (headCommit != null) {
            // Collected up front so that both the work-tree walk and the history walk can tell
            // which paths HEAD has.
            final TreeIterator2 files = repository.getRepositoryHandle().listObjects(false, headCommit.getTreeId());
            while (files.next()) {
                headPaths.add(files.getPath());
            }
        }

        if (scope == FileSearchScope.notInHead) {
            searchHistory(repository, headCommit, headPaths);
            return;
        }
        if (scope == FileSearchScope.all) {
            // The work tree goes first, so a file in both keeps the work-tree entry, with its
            // modification date and both markers; the loop below adds only HEAD paths missing from
            // it.
            searchWorkTree(headPaths);
        }
        for (String path : headPaths) {
            if (isNew(path)) {
                add(path, info(headCommit), List.of(HEAD));
            }
        }
    }

    private void searchWorkTree(@NotNull Set<String> headPaths) throws IOException {
        Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                return dir.endsWith(".git") ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                final String path = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (isNew(path)) {
                    add(path, new FileSearchResult.CommitInfo(null, new Date(attrs.lastModifiedTime().toMillis()), ""),
                        headPaths.contains(path) ? List.of(WORK_TREE, HEAD) : List.of(WORK_TREE));
                }
                // Checked after each file, so the walk ends soon after cancellation, a newer
                // search or the hit limit.
                return isStopped() || limitReached ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException ex) {
                // An unreadable file is skipped instead of failing the whole walk.
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Walks the history of HEAD, newest commits first, and takes each path not in HEAD with the last commit that has
     * it: a path changed by a commit is in that commit, a path deleted by it in its first parent.
     */
    private void searchHistory(@NotNull Repository2 repository, @Nullable Commit2 head, @NotNull Set<String> headPaths) {
        if (head == null) {
            return;
        }
        final GitRepository3 handle = repository.getRepositoryHandle();
        // Newest commit time first; seen keeps a commit reached from several children from being
        // queued twice.
        final PriorityQueue<Commit2> queue = new PriorityQueue<>(Comparator.comparingLong(Commit2::getTime).reversed());
        final Set<Commit> seen = new HashSet<>();
        queue.add(head);
        seen.add(head.getId());
        while (!queue.isEmpty() && !limitReached && !isStopped()) {
            final Commit2 commit = queue.poll();
            Commit2 firstParent = null;
            // Every parent is loaded so it can be queued, but only the first is diffed against.
            for (Commit parentId : (List<Commit>) commit.getParents()) {
                final Commit2 parent = repository.getCommit(parentId);
                if (firstParent == null) {
                    firstParent = parent;
                }
                if (seen.add(parentId)) {
                    queue.add(parent);
                }
            }

            // A root commit has no parent, so all of its files are listed as if added.
            final TreeIterator2 files = firstParent != null
                ? handle.listObjects(true, firstParent.getTreeId(), commit.getTreeId())
                : handle.listObjects(false, commit.getTreeId());
            while (files.next()) {
                final String path = files.getPath();
                if (!headPaths.contains(path) && isNew(path)) {
                    // The iterator's last tree is this commit's: a path present there was changed
                    // here, otherwise it was deleted here and the first parent holds its last
                    // version.
                    add(path, info(files.getObjectId(files.getTreeCount() - 1) != null ? commit : firstParent), List.of());
                }
            }
        }
    }

    private boolean isNew(@NotNull String path) {
        // With nameOnly only the part after the last '/' is matched: "src/a/B.java" gives
        // "B.java", and a path without '/' is used whole, since lastIndexOf returns -1.
        return !results.containsKey(path) && pattern.matcher(nameOnly ? path.substring(path.lastIndexOf('/') + 1) : path).matches();
    }

    private void add(@NotNull String path, @NotNull FileSearchResult.CommitInfo commit, @NotNull List<FileMatch> matches) {
        // Full at maxHits: the new path is dropped and the flag set, and the walks stop at their
        // next check.
        if (results.size() >= FileSearch.maxHits) {
            limitReached = true;
            return;
        }
        results.put(path, new FileSearchResult(path, commit, matches));
    }

    @NotNull
    private static FileSearchResult.CommitInfo info(@NotNull Commit2 commit) {
        return new FileSearchResult.CommitInfo(commit.getId().toHexString(), commit.getAuthorDate(), commit.getCommitMessage());
    }

    /**
     * @return whether the dialog closed or started another search
     */
    private boolean isStopped() {
        // Taken under the same lock execute holds when it clears activeTask.
        synchronized (FileSearch.stateLock) {
            return isCancelled() || search.activeTask != this;
        }
    }
}
