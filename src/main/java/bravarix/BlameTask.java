/*
 * Runs a blame in the background and reports through the callback; it also holds the static
 * algorithm it uses and a diff of one commit. execute opens a pooled repository, calls blame with
 * a monitor that throws once the task is cancelled, caches the result and reports finished;
 * cancellation and git errors end in cancelled or failed. blame starts with every line held by the
 * requested commit and walks a newest-first queue of Origins, where each commit hands unchanged
 * lines on to its parents through handOn until some commit keeps them. findParentOrigin shares one
 * Origin per parent and path, so lines arriving from several children merge.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out, for each line of a file at a commit, the commit that last changed it. A commit hands a line on to a
 * parent when the diff from the parent's file to its own shows the line unchanged; a line no parent takes stays
 * with the commit. Commits are visited newest first, so lines that reach a commit over several children are
 * handled together. With detectMoves the file is followed to its old name where a parent has no file of its name.
 */
class BlameTask extends BackgroundTask {
    private final BlameController controller;
    private final BlameRequest request;
    private final Commit commit;
    private final boolean ignoreWhitespace;
    private final boolean detectMoves;
    private final BlameCallback callback;
    private final Charset encoding;

    BlameTask(@NotNull BlameController controller, @NotNull BlameRequest request, @NotNull Commit commit, boolean ignoreWhitespace, boolean detectMoves, @NotNull BlameCallback callback) {
        super("Blame " + request.getRoot().getPath());
        this.controller = controller;
        this.request = request;
        this.commit = commit;
        this.ignoreWhitespace = ignoreWhitespace;
        this.detectMoves = detectMoves;
        this.callback = callback;
        // The encoding is read from the state once, here, so a later change of the state's
        // encoding affects neither this task nor the key it caches under.
        this.encoding = controller.state.getEncoding();
    }

    @Override
    protected void execute() {
        final FileRoot root = request.getRoot();
        callback.started("Blaming " + root.getPath() + " ...");
        try {
            final ConfiguredRepositoryPool pool = controller.pool;
            final Repository2 repository = pool.open(root.getKey(), pool.getFilter(root.getKey(), controller.parent));
            try {
                // The monitor runs at each step of the queue; throwing SearchException there
                // unwinds out of blame, through the finally that releases the repository, to the
                // catch that reports cancelled.
                final NameEmailKey<BlameStructure, BlameData> result = blame(repository.getRepositoryHandle(), root.getPath(), commit, encoding, ignoreWhitespace, detectMoves, () -> {
                    if (isCancelled()) {
                        throw new SearchException("Blame cancelled");
                    }
                });
                // The cache is filled before the callback runs, keyed by the request and the
                // whitespace, move and encoding options that were used.
                controller.structureCache.put(request, ignoreWhitespace, detectMoves, encoding, result.first, result.second);
                callback.finished(result.first, result.second);
            }
            finally {
                repository.release();
            }
        }
        catch (SearchException e) {
            callback.cancelled();
        }
        catch (GitRuntimeException e) {
            BlameController.LOG.warn(e.getMessage());
            callback.failed(e.getMessage());
        }
    }

    @NotNull
    static NameEmailKey<BlameStructure, BlameData> blame(@NotNull GitRepository3 repository, @NotNull String path, @NotNull Commit commit, @NotNull Charset encoding,
                                                         boolean ignoreWhitespace, boolean detectMoves, @NotNull TreePair monitor) throws GitRuntimeException {
        final Commit2 details = repository.readCommit(commit);
        final Commit blob = findFile(repository, path, commit);
        if (blob == null) {
            throw new GitRuntimeException("The file '" + path + "' does not exist in commit " + commit.toHexString() + ".");
        }
        final Origin start = new Origin(commit, path, blob, details);
        final RawText text = start.getText(repository);
        // decode splits at '\n' the way RawText counts lines, so the same bytes give one string
        // for each line of the structure.
        final BlameData data = new BlameData(decode(text.getRawContent(), encoding));
        final BlameStructure structure = new BlameStructure(text.size());
        for (int line = 0; line < text.size(); line++) {
            // Each pair is the line in the blamed file and the line in the origin's file; at the
            // start commit both are the same number.
            start.lines.add(new int[]{line, line});
        }

        // WS_IGNORE_ALL makes lines that differ only in whitespace compare equal, so such changes
        // hand the line on to the parent.
        final RawTextComparator comparator = ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
        final RenameDetector renames = detectMoves ? RenameDetector.create(repository) : null;
        final Map<NameEmailKey<Commit, String>, Origin> origins = new HashMap<>();
        // Newest commit time first, so a commit is normally polled after its children and gathers
        // the lines from all of them before handing them on.
        final PriorityQueue<Origin> queue = new PriorityQueue<>((a, b) -> Long.compare(b.details.getTime(), a.details.getTime()));
        queue.add(start);
        while (!queue.isEmpty()) {
            monitor.checkCancelled();
            final Origin origin = queue.poll();
            List<int[]> lines = origin.lines;
            // The lines are taken out before handing on; if a later child hands this origin new
            // lines, it is queued again.
            origin.lines = new ArrayList<>();
            for (Object parent : origin.details.getParents()) {
                // Once every line has been taken by a parent, the remaining parents are not read.
                if (lines.isEmpty()) {
                    break;
                }
                final Origin target = findParentOrigin(repository, renames, origins, origin, (Commit)parent);
                // A parent without the file, under its name or a detected old name, takes none of
                // the lines.
                if (target == null) {
                    continue;
                }
                // An origin that already holds lines is in the queue; it is added only when this
                // hand-on gives it its first lines, so it is never queued twice at once.
                final boolean waiting = !target.lines.isEmpty();
                lines = handOn(repository, comparator, origin, lines, target);
                if (!waiting && !target.lines.isEmpty()) {
                    queue.add(target);
                }
            }
            // Lines that no parent took were changed by this commit, so they are blamed on it at
            // this origin's path.
            for (int[] line : lines) {
                structure.setOrigin(line[0], origin.commit, origin.path);
            }
            // Details are stored only for commits that own at least one line.
            if (!lines.isEmpty()) {
                structure.setDetails(origin.commit, origin.details);
            }
        }
        structure.setFinished();
        return new NameEmailKey<>(structure, data);
    }

    /**
     * The change of the commit to the file (from its first parent's file, or from nothing): the file's lines, each
     * after ' ' (unchanged), '-' (removed) or '+' (added).
     */
    @NotNull
    static List<String> diff(@NotNull GitRepository3 repository, @NotNull String path, @NotNull Commit commit, @NotNull Charset encoding,
                             boolean ignoreWhitespace, boolean detectMoves) throws GitRuntimeException {
        final Commit blob = findFile(repository, path, commit);
        if (blob == null) {
            throw new GitRuntimeException("The file '" + path + "' does not exist in commit " + commit.toHexString() + ".");
        }
        final Origin origin = new Origin(commit, path, blob, repository.readCommit(commit));
        final List parents = origin.details.getParents();
        // Only the first parent is compared; a root commit, or a parent without the file, is
        // diffed against empty text.
        final Origin parent = parents.isEmpty() ? null : findParentOrigin(repository, detectMoves ? RenameDetector.create(repository) : null, new HashMap<>(), origin,
                                                                          (Commit)parents.get(0));
        final RawText oldText = parent != null ? parent.getText(repository) : RawText.EMPTY_TEXT;
        final RawText newText = origin.getText(repository);
        final List<String> oldLines = decode(oldText.getRawContent(), encoding);
        final List<String> newLines = decode(newText.getRawContent(), encoding);
        final List<String> result = new ArrayList<>();
        int oldLine = 0;
        int newLine = 0;
        for (Edit edit : new HistogramDiff().diff(ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT, oldText, newText)) {
            // Example: old a,b,c and new a,x,c give one edit replacing old 1..2 by new 1..2; the
            // loops emit " a", then "-b", then "+x", and the tail loop " c". Unchanged lines
            // advance both counters together.
            for (; newLine < edit.getBeginB(); oldLine++, newLine++) {
                result.add(" " + newLines.get(newLine));
            }
            for (; oldLine < edit.getEndA(); oldLine++) {
                result.add("-" + oldLines.get(oldLine));
            }
            for (; newLine < edit.getEndB(); newLine++) {
                result.add("+" + newLines.get(newLine));
            }
        }
        // Lines after the last edit are unchanged and close the result.
        for (; newLine < newLines.size(); newLine++) {
            result.add(" " + newLines.get(newLine));
        }
        return result;
    }

    /**
     * The file in the parent: of the same path, else (detecting moves) of the path it was renamed from, else none.
     */
    @Nullable
    static Origin findParentOrigin(@NotNull GitRepository3 repository, @Nullable RenameDetector renames, @NotNull Map<NameEmailKey<Commit, String>, Origin> origins,
                                   @NotNull Origin origin, @NotNull Commit parent) {
        final Commit2 parentDetails = repository.readCommit(parent);
        String path = origin.path;
        Commit blob = findFile(repository, path, parent);
        if (blob == null && renames != null) {
            // The rename is looked up from the parent's tree to the origin's tree for the origin's
            // path; when one is found, the file is searched in the parent under its source path.
            final RenameMatch rename = renames.getRenamesToTarget((ObjectId2)parentDetails.getTreeId(), (ObjectId2)origin.details.getTreeId(), Ref2.of(origin.path));
            if (rename != null) {
                path = rename.getSourcePath().getName();
                blob = findFile(repository, path, parent);
            }
        }
        if (blob == null) {
            return null;
        }
        // Keyed by parent and path, so all children that reach the same file share one Origin,
        // whose lines accumulate and whose text is read once.
        final NameEmailKey<Commit, String> key = new NameEmailKey<>(parent, path);
        Origin target = origins.get(key);
        if (target == null) {
            target = new Origin(parent, path, blob, parentDetails);
            origins.put(key, target);
        }
        return target;
    }

    /**
     * Hands the lines the diff from the target's file to the origin's shows unchanged on to the target, with their
     * numbers in the target's file.
     *
     * @return the other lines
     */
    @NotNull
    private static List<int[]> handOn(@NotNull GitRepository3 repository, @NotNull RawTextComparator comparator, @NotNull Origin origin, @NotNull List<int[]> lines,
                                      @NotNull Origin target) {
        // The same blob means the same content: every line passes on with its number unchanged,
        // and nothing is left for the origin or later parents.
        if (target.blob.equals(origin.blob)) {
            target.lines.addAll(lines);
            return new ArrayList<>();
        }
        // Edits run from the target's file (A) to the origin's file (B), so line[1], the line in
        // the origin, is compared against the B ranges.
        final EditList edits = new HistogramDiff().diff(comparator, target.getText(repository), origin.getText(repository));
        final List<int[]> sorted = new ArrayList<>(lines);
        // Sorting by the origin's line lets the edit index only move forward, giving one pass over
        // the lines and the edits.
        sorted.sort(Comparator.comparingInt(line -> line[1]));
        final List<int[]> rest = new ArrayList<>();
        int edit = 0;
        for (int[] line : sorted) {
            // Skips the edits that end at or before this line; they lie wholly above it.
            while (edit < edits.size() && edits.get(edit).getEndB() <= line[1]) {
                edit++;
            }
            // A line inside an edit's B range changed between parent and origin, so it stays with
            // the origin.
            if (edit < edits.size() && edits.get(edit).getBeginB() <= line[1]) {
                rest.add(line);
            }
            else {
                final int targetLine = edit == 0 ? line[1] : line[1] - edits.get(edit - 1).getEndB() + edits.get(edit - 1).getEndA();
                target.lines.add(new int[]{line[0], targetLine});
            }
        }
        return rest;
    }

    /**
     * @return the blob of the path in the commit, or null if the commit has no file of that path
     */
    @Nullable
    static Commit findFile(@NotNull GitRepository3 repository, @NotNull String path, @NotNull Commit commit) {
        final NameEmailKey entry = GitRepository3.findFileEntry(Ref2.of(path), commit, repository);
        // Null both when the path is not found and when RepoCache.isFile rejects the entry that
        // was found.
        return entry != null && RepoCache.isFile((RepoCache)entry.second) ? (Commit)entry.first : null;
    }

    @NotNull
    static RawText readText(@NotNull GitRepository3 repository, @NotNull Commit blob) {
        // The whole blob is read into memory as one byte array.
        return new RawText((byte[])GitRepository3.readBlobNonNull(repository, blob, stream -> stream.readAllBytes()));
    }

    /**
     * The lines as git counts them (a last line needs no line end), without their line ends.
     */
    @NotNull
    static List<String> decode(@NotNull byte[] content, @NotNull Charset encoding) {
        final List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < content.length) {
            int end = start;
            while (end < content.length && content[end] != '\n') {
                end++;
            }
            // A '\r' right before the '\n' is dropped, so "a\r\nb" decodes to "a" and "b"; a
            // trailing newline adds no empty line.
            final int textEnd = end > start && content[end - 1] == '\r' ? end - 1 : end;
            lines.add(new String(content, start, textEnd - start, encoding));
            // Steps past the '\n'; at the end of the content the outer loop stops, so "\n\n"
            // yields two empty strings and empty content none.
            start = end + 1;
        }
        return lines;
    }

    /**
     * A commit's file with the lines of the blamed file that reached it: pairs of the blamed file's line and the
     * line in this file.
     */
    static final class Origin {
        final Commit commit;
        final String path;
        final Commit blob;
        final Commit2 details;
        /**
         * Replaced rather than cleared when the origin is polled, so the list taken by blame stays
         * intact while it is handed on.
         */
        List<int[]> lines = new ArrayList<>();
        @Nullable
        private RawText text;

        Origin(@NotNull Commit commit, @NotNull String path, @NotNull Commit blob, @NotNull Commit2 details) {
            this.commit = commit;
            this.path = path;
            this.blob = blob;
            this.details = details;
        }

        @NotNull
        RawText getText(@NotNull GitRepository3 repository) {
            // Read lazily and kept, since one origin may be diffed against several children and
            // parents.
            if (text == null) {
                text = readText(repository, blob);
            }
            return text;
        }
    }
}
