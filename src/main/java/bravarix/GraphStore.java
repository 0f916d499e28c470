/*
 * Keeps, per ref, the blamed file's revisions on that ref. A "blame-state-changed" event for a new
 * entry without a ref starts `load`. `load` clears `refs`, `tables` and `node` and reads HEAD
 * (when it is not on a local branch) and each local branch on the context's executor. Each ref's
 * history is walked newest commit first. Back on the UI thread, `loaded` installs the results,
 * makes a `GraphNode` for the first ref's location, and selects the blamed commit's revision on
 * the first ref that has it. Nothing is read until `attach` has set the context and control.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of the blamed file's repository and, per ref, the file's revisions on it. When a file is blamed that is
 * not one of the listed revisions, the store reads them anew in the background; then it selects the revision at the
 * blamed commit and posts "blame-graph-changed".
 */
public class GraphStore {
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.graph");
    private static final String HEADS = "refs/heads/";

    private final BlameModel model;
    @Nullable
    private RepoContext context;
    @Nullable
    private Control control;
    /**
     * The last entry a load was started for; it is compared by identity, so the same entry object
     * is never read twice in a row.
     */
    @Nullable
    private BlameEntry loadedEntry;
    private List<BlameRef> refs = new ArrayList<>();
    /**
     * Per ref: `first` maps commits to their revision rows, and `second` holds those rows newest
     * first. Every ref in `refs` has an entry here, because the two are filled and replaced
     * together.
     */
    private Map<BlameRef, NameEmailKey<RefTable, CommitListSource>> tables = new HashMap<>();
    @Nullable
    private GraphNode node;

    GraphStore(@NotNull BlameModel model) {
        this.model = model;
        // Entries that carry a ref, as `entryFor` and the rows built here do, are selections
        // within already-read data and do not start a new read.
        model.getEventBus().subscribe(events -> {
            final BlameEntry entry = model.getState().getEntry();
            if (entry != null && entry.getRef() == null && entry != loadedEntry) {
                loadedEntry = entry;
                load(entry);
            }
        }, new String[]{"blame-state-changed"});
    }

    /**
     * Lets the store read repositories in the context, while the control lives.
     */
    public void attach(@NotNull RepoContext context, @NotNull Control control) {
        this.context = context;
        this.control = control;
    }

    @NotNull
    public Collection<BlameRef> getRefs() {
        return refs;
    }

    @Nullable
    public NameEmailKey<RefTable, CommitListSource> lookup(@NotNull BlameRef ref) {
        return tables.get(ref);
    }

    /**
     * @return the log of the blamed file in the repository, or null if its revisions were not read
     */
    @Nullable
    public GraphNode nodeFor(@Nullable RepoLocation location) {
        // Indexing `refs` is safe whenever `node` is set, because `loaded` sets `node` only for a
        // non-empty list and `load` clears both at once.
        return node != null && refs.get(0).getLocation().equals(location) ? node : null;
    }

    /**
     * @return the row of the target's revision on its ref, else (a revision of the log only) the file at that
     * revision
     */
    @NotNull
    public BlameEntry entryFor(@NotNull SelectionTarget target) {
        // The target's ref must be one of the current refs, else `tables.get` yields null. A
        // revision not in the ref's rows, such as one picked from the graph log, falls through to
        // the next step.
        final RevisionEntry entry = tables.get(target.getRef()).second.find(target.getRevision());
        if (entry != null) {
            return entry;
        }
        // Builds an entry for the loaded file's root at the target's revision; this needs a load
        // to have been started.
        final FileRoot root = Assertions.notNull(loadedEntry).getRequest().getRoot();
        return new BlameEntry(new BlameRequest(root, target.getRevision()), root.getPath(), target.getRef());
    }

    /**
     * @return the writer of a commit's subject in a tooltip
     */
    @NotNull
    public SummaryWriter summaryWriterFor(@Nullable RepoLocation location) {
        // The location is not used. A null subject writes nothing.
        return (subject, sink) -> {
            if (subject != null) {
                sink.appendText(subject);
            }
        };
    }

    private void load(@NotNull BlameEntry entry) {
        final RepoContext context = this.context;
        final Control control = this.control;
        if (context == null || control == null) {
            return;
        }
        // The state is cleared on the UI thread before the task starts, so readers see no refs and
        // no node until the new results arrive.
        model.startLoading();
        refs = new ArrayList<>();
        tables = new HashMap<>();
        node = null;
        // Snapshot of the model's revision. If a later change moves it on, the results of this
        // read are dropped at the check below.
        final int revision = model.getRevision();
        final Path workTree = entry.getRequest().getRoot().getKey();
        final String path = entry.getRequest().getRoot().getPath();
        final boolean detectMoves = model.getState().isDetectMoves();
        final DialogParent parent = model.getState().getContext();
        context.getExecutor().execute(() -> {
            final List<BlameRef> newRefs = new ArrayList<>();
            final Map<BlameRef, NameEmailKey<RefTable, CommitListSource>> newTables = new HashMap<>();
            final RepoLocation location = new RepoLocation(workTree);
            try (RepoSession session = new RepoSession(location, context, context.filterFor(workTree, parent))) {
                final GitRepository3 repository = session.getRepository().getRepositoryHandle();
                // Null when move detection is off; `findParentOrigin` then gets no detector.
                final RenameDetector renames = detectMoves ? RenameDetector.create(repository) : null;
                final RefView head = repository.findRef("HEAD");
                final String current = head != null ? head.resolveTarget().getName() : null;
                final List<RefView> candidates = new ArrayList<>();
                // `current` is non-null whenever `head` is. HEAD itself is read only when it does
                // not resolve to a local branch, so a checked-out branch is not read twice.
                if (head != null && !current.startsWith(HEADS)) {
                    candidates.add(head);
                }
                for (RefView ref : repository.getAllRefs()) {
                    if (ref.getName().startsWith(HEADS)) {
                        candidates.add(ref);
                    }
                }
                for (RefView ref : candidates) {
                    // Order 0 marks the candidate named `current`; `loaded` sorts by it to put
                    // that ref first.
                    final int order = ref.getName().equals(current) ? 0 : 1;
                    final NameEmailKey<BlameRef, NameEmailKey<RefTable, CommitListSource>> read = read(repository, renames, location, workTree, path, ref, order);
                    // A null result means the ref's commit has no such file, and the ref is left
                    // out.
                    if (read != null) {
                        newRefs.add(read.first);
                        newTables.put(read.first, read.second);
                    }
                }
            }
            catch (GitRuntimeException e) {
                // On failure, the refs read so far are still posted below.
                LOG.error(e.getMessage(), e);
                ErrorHandler.handle(e, false, parent);
            }
            // Runs only while the control lives.
            AppUi.asyncExecWhileAlive(() -> {
                if (revision == model.getRevision()) {
                    loaded(entry, newRefs, newTables, context, parent);
                }
            }, control);
        });
    }

    private void loaded(@NotNull BlameEntry entry, @NotNull List<BlameRef> newRefs, @NotNull Map<BlameRef, NameEmailKey<RefTable, CommitListSource>> newTables,
                        @NotNull RepoContext context, @NotNull DialogParent parent) {
        // The checked-out ref comes first, so it is chosen when it has the blamed commit.
        newRefs.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        // `List.sort` is stable, so refs of equal order keep their candidate order: HEAD first,
        // then the repository's order.
        refs = newRefs;
        tables = newTables;
        if (!newRefs.isEmpty()) {
            final FileRoot root = entry.getRequest().getRoot();
            // Every commit row of the log becomes a regular revision entry on the first ref that
            // has the commit. Its drawer is the graph item the log made for it.
            node = new GraphNode(context, newRefs.get(0).getLocation(), root.getPath(), parent, (commit, drawer) -> {
                final Revision revision = new Revision(commit.getId(), commit.getTime());
                final RevisionEntry row = new RevisionEntry(new BlameRequest(root, revision), root.getPath(), refOf(commit.getId(), newRefs, newTables),
                                                            RevisionKind.regular, drawer);
                row.setDetails(commit);
                return row;
            });
        }
        // Loading ends before the selection, so the selection is not made while the model is still
        // loading.
        model.finishLoading();
        for (BlameRef ref : newRefs) {
            final RefLookup lookup = newTables.get(ref).first.lookup(entry.getCommit());
            if (lookup != null) {
                model.select(new SelectionTarget(ref, lookup.getTarget().getRevision()), null, true, false);
                // Only the first matching ref is selected. After the sort, that is the checked-out
                // ref when it has the blamed commit.
                break;
            }
        }
        // Posted even when no ref had the file.
        model.getEventBus().post("blame-graph-changed");
    }

    /**
     * @return the first ref whose history has the commit, else the first ref
     */
    @NotNull
    private static BlameRef refOf(@NotNull Commit commit, @NotNull List<BlameRef> refs, @NotNull Map<BlameRef, NameEmailKey<RefTable, CommitListSource>> tables) {
        for (BlameRef ref : refs) {
            if (tables.get(ref).first.lookup(commit) != null) {
                return ref;
            }
        }
        // Reached only with a non-empty list, since the row factory exists only then.
        return refs.get(0);
    }

    /**
     * Reads the file's history from the ref's commit, newest commit first. A commit whose file equals that of a
     * parent is passed over to that parent; any other commit that has the file is a revision. Revisions reached
     * only through a merged branch are auxiliary.
     *
     * @return the ref and its table and rows, or null if the ref's commit has no such file
     */
    @Nullable
    private static NameEmailKey<BlameRef, NameEmailKey<RefTable, CommitListSource>> read(@NotNull GitRepository3 repository, @Nullable RenameDetector renames,
                                                                                        @NotNull RepoLocation location, @NotNull Path workTree,
                                                                                        @NotNull String path, @NotNull RefView ref, int order) {
        final Commit tip = ref.getObjectId();
        final Commit blob = BlameTask.findFile(repository, path, tip);
        if (blob == null) {
            return null;
        }
        final BlameTask.Origin start = new BlameTask.Origin(tip, path, blob, repository.readCommit(tip));
        final Map<NameEmailKey<Commit, String>, BlameTask.Origin> origins = new HashMap<>();
        // Newest commit first. A commit is taken only after the newer commits queued before it.
        final PriorityQueue<BlameTask.Origin> queue = new PriorityQueue<>((a, b) -> Long.compare(b.details.getTime(), a.details.getTime()));
        final Set<BlameTask.Origin> queued = new HashSet<>();
        final Set<Commit> firstParents = new HashSet<>();
        final Map<Commit, Commit> passedTo = new HashMap<>();
        final List<BlameTask.Origin> revisions = new ArrayList<>();
        queue.add(start);
        queued.add(start);
        // The tip and, from each polled commit already in this set, its first parent; the walk
        // thus marks the ref's own first-parent line, and revisions off it become auxiliary.
        firstParents.add(tip);
        while (!queue.isEmpty()) {
            final BlameTask.Origin origin = queue.poll();
            final List parents = origin.details.getParents();
            if (firstParents.contains(origin.commit) && !parents.isEmpty()) {
                firstParents.add((Commit)parents.get(0));
            }
            BlameTask.Origin same = null;
            final List<BlameTask.Origin> changed = new ArrayList<>();
            for (Object parent : parents) {
                final BlameTask.Origin target = BlameTask.findParentOrigin(repository, renames, origins, origin, (Commit)parent);
                if (target == null) {
                    continue;
                }
                // Only the first parent with an equal blob is followed. Example: merge M has blob
                // B, parent P1 has A and P2 has B. P1 is collected first, then P2 matches, so M is
                // passed to P2, `changed` becomes just P2, and P1's line is not walked from M.
                if (target.blob.equals(origin.blob)) {
                    same = target;
                    break;
                }
                changed.add(target);
            }
            if (same != null) {
                passedTo.put(origin.commit, same.commit);
                changed.clear();
                changed.add(same);
            }
            else {
                // Filled in poll order, so the rows come out newest first.
                revisions.add(origin);
            }
            for (BlameTask.Origin target : changed) {
                if (queued.add(target)) {
                    queue.add(target);
                }
            }
        }

        final Map<Commit, BlameTask.Origin> changes = new HashMap<>();
        for (BlameTask.Origin origin : revisions) {
            changes.put(origin.commit, origin);
        }
        // The tip may be passed over. Its chain ends at a polled commit with no equal parent, and
        // every such commit is in `revisions`.
        final BlameTask.Origin headChange = changes.get(revisionAt(tip, passedTo));
        final BlameRef blameRef = new BlameRef(location, new Revision(headChange.commit, headChange.details.getTime()), order, ref);
        final Map<Commit, RevisionEntry> entries = new HashMap<>();
        final List<RevisionEntry> rows = new ArrayList<>();
        for (BlameTask.Origin origin : revisions) {
            final Revision revision = new Revision(origin.commit, origin.details.getTime());
            final RevisionKind kind = firstParents.contains(origin.commit) ? RevisionKind.regular : RevisionKind.auxiliary;
            // These rows draw no graph, unlike the rows of the log's `GraphNode`.
            final RevisionEntry entry = new RevisionEntry(new BlameRequest(new FileRoot(workTree, origin.path), revision), origin.path, blameRef, kind, ItemDrawer.NONE);
            entries.put(origin.commit, entry);
            rows.add(entry);
        }
        final Map<Commit, RefLookup> lookups = new HashMap<>();
        // Every visited commit, passed over or not, maps to the row of the revision it leads to.
        // Example: tip T passed to P gives T→row(P) and P→row(P).
        for (BlameTask.Origin origin : queued) {
            lookups.put(origin.commit, new RefLookup(entries.get(revisionAt(origin.commit, passedTo))));
        }
        final RefTable table = new RefTable(new Revision(tip, start.details.getTime()), lookups);
        return new NameEmailKey<>(blameRef, new NameEmailKey<>(table, new CommitListSource(rows)));
    }

    /**
     * @return the commit of the file's revision at the commit: the one its file was passed over to
     */
    @NotNull
    private static Commit revisionAt(@NotNull Commit commit, @NotNull Map<Commit, Commit> passedTo) {
        // Each step goes to a parent, so the chain cannot cycle and ends at a commit that was not
        // passed over.
        Commit current = commit;
        while (passedTo.containsKey(current)) {
            current = passedTo.get(current);
        }
        return current;
    }

    /**
     * Writes a commit's subject.
     */
    public interface SummaryWriter {
        /**
         * A null subject is allowed.
         */
        void writeSummary(@Nullable String subject, @NotNull ContentSink sink);
    }
}
