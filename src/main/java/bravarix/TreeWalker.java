/*
 * Turns the difference between a commit's tree and each parent's tree into TreeChange events. walk
 * first checks that every tree can be read, then lists all trees in one iterator with the parents
 * first and the commit last. A root commit reports every path as ADDED; otherwise each path is
 * classified once per parent into a per-parent list, rename detection optionally runs over the
 * file-only entries of each list, and only then is every entry reported, with reportEntry
 * rewriting its status from the rename maps.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeWalker {

    private static final Logger LOG = LoggerFactory.getLogger("smartgit.log.treewalker");

    private final Repository2 repository;

    private final boolean detectRenames;

    private final boolean reportUnchangedFiles;

    private final RenameDetector renameDetector;

    /**
     * The repository handle is opened already here to build the rename detector, so construction
     * fails with GitRuntimeException if the handle cannot be opened.
     */
    public TreeWalker(Repository2 repository, boolean detectRenames, boolean reportUnchangedFiles) throws GitRuntimeException {
        this.repository = repository;
        this.detectRenames = detectRenames;
        this.reportUnchangedFiles = reportUnchangedFiles;
        this.renameDetector = RenameDetector.create(repository.getRepositoryHandle());
    }

    /**
     * Collects changes and sends them to {@code listener}.
     *
     * @param parentCommits parent commits
     * @param commit        the commit
     * @param listener      change listener
     * @return {@code false} if an invalid tree was encountered
     * @throws GitRuntimeException on repository errors
     */
    public boolean walk(@NotNull List parentCommits, @NotNull Commit commit, @NotNull TreeWalkListener listener)
            throws GitRuntimeException {
        assert parentCommits != null;
        assert commit != null;
        assert listener != null;

        LOG.debug("Walking " + parentCommits + " to " + commit + " (reportUnchangedFiles=" + reportUnchangedFiles + ")");

        // All trees are validated before any listener call, so an invalid tree returns false
        // without a single change having been reported.
        for (Commit parentCommit : (List<Commit>) parentCommits) {
            if (!validateTree(parentCommit, repository)) {
                LOG.warn("Invalid tree '" + parentCommit + "' encountered.");
                return false;
            }
        }

        if (!validateTree(commit, repository)) {
            LOG.warn("Invalid tree '" + commit + "' encountered.");
            return false;
        }

        final PathCache pathCache = new PathCache();

        // Order matters: parent trees in the given order, then the commit's tree, so parent i sits
        // at iterator index i and the commit at the last index.
        final List trees = new ArrayList();
        for (Commit parentCommit : (List<Commit>) parentCommits) {
            final Commit treeId = resolveTree(parentCommit, repository);
            trees.add(treeId);
        }

        final Commit treeId = resolveTree(commit, repository);
        trees.add(treeId);

        // The first argument is the negation of reportUnchangedFiles.
        final TreeIterator2 treeIterator = repository.getRepositoryHandle().listObjects(!reportUnchangedFiles, (Commit[]) trees.toArray(n -> new Commit[n]));
        final int treeCount = treeIterator.getTreeCount();
        // The commit's tree index; with two parents treeCount is 3 and the commit is index 2.
        final int nParents = treeCount - 1;
        final Commit[] parentObjects = (Commit[]) parentCommits.toArray(n -> new Commit[n]);
        // No parents means the iterator holds only the commit's tree, at index 0.
        if (parentObjects.length == 0) {
            while (treeIterator.next()) {
                // Polled once per path, so cancellation takes effect between paths.
                listener.checkCancelled();
                final Ref2 dstRef = treeIterator.pathFor(pathCache);
                final FileMode fileMode = FileMode.of(treeIterator.getFileType(0));

                final Commit newId = treeIterator.getObjectId(0);

                // No parent commit, old id or rename match exists for a root commit's files.
                final TreeChange change =
                        new TreeChange(
                                null, null,
                                commit,
                                newId,
                                dstRef, treeIterator.getRawPath(), fileMode, ChangeStatus.ADDED, null
                        );

                listener.onChange(change);
            }
        }
        else {
            // One entry list per parent, filled in the same pass over the iterator.
            @SuppressWarnings("unchecked") final ArrayList[] all = new ArrayList[parentObjects.length];
            for (int i = 0; i < all.length; ++i) {
                all[i] = new ArrayList();
            }

            while (treeIterator.next()) {
                listener.checkCancelled();

                for (int i = 0; i < all.length; i++) {
                    // Compares parent i with the commit, so one path can add an entry to several
                    // lists.
                    collectEntry(treeIterator, i, nParents, reportUnchangedFiles, all[i]);
                }
            }

            final List allRenames;
            if (detectRenames) {
                allRenames = new ArrayList(all.length);
                for (int i = 0; i < all.length; i++) {
                    // Detection runs only after every path is collected, because renames pair
                    // entries from different paths of the same list.
                    final RenameMap renameMap = renameDetector.detectRenames(filterChanges((List) all[i]), listener);
                    allRenames.add(renameMap);
                }
            }
            else {
                allRenames = null;
            }

            // Reports all entries of parent 0, then parent 1 and so on, in iterator order within
            // each parent.
            for (int i = 0; i < all.length; ++i) {
                for (final Iterator iterator = all[i].iterator(); iterator.hasNext(); ) {
                    final TreeWalkEntry entry = (TreeWalkEntry) iterator.next();
                    // The rename map at index i belongs to the list of parent i.
                    final RenameMap renameMap = allRenames != null ? (RenameMap) allRenames.get(i) : null;
                    reportEntry(
                            entry,
                            listener,
                            parentObjects[i],
                            entry.parentObjectId,
                            commit,
                            entry.thisObjectId,
                            renameMap,
                            reportUnchangedFiles,
                            pathCache
                    );
                }
            }
        }
        return true;
    }

    /**
     * Keeps an entry only if both sides are regular, executable or missing; any other mode on
     * either side keeps the entry out of rename detection but it is still reported.
     */
    private static List filterChanges(List list) {
        final List result = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            final TreeWalkEntry entry = (TreeWalkEntry) iterator.next();
            if (isFileType(entry.rawMode) && isFileType(entry.parentRawMode)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * MISSING counts as a file so added and deleted files stay candidates for renames.
     */
    private static boolean isFileType(@NotNull RepoCache rawMode) {
        assert rawMode != null;
        return rawMode == RepoCache.REGULAR_FILE
                || rawMode == RepoCache.EXECUTABLE_FILE
                || rawMode == RepoCache.MISSING
                ;
    }

    /**
     * True exactly when reading the commit's tree id does not throw GitException; other exceptions
     * propagate to the caller.
     */
    private static boolean validateTree(@NotNull Commit commit, @NotNull Repository2 repository) throws GitRuntimeException {
        assert commit != null;
        assert repository != null;
        try {
            resolveTree(commit, repository);
        }
        catch (GitException e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the commit object and returns its tree id, which is also typed as Commit.
     */
    private static @NotNull Commit resolveTree(Commit commit, Repository2 repository) throws GitRuntimeException {
        final Commit result = repository.getRepositoryHandle().readCommit(commit).getTreeId();
        assert result != null;
        return result;
    }

    /**
     * parentIndex selects the parent's tree and objectIndex the commit's. The first matching case
     * wins: missing before and present now is ADDED, present before and missing now is DELETED,
     * differing ids is MODIFIED, equal ids with differing modes is MERGED, and anything else stays
     * NEW, meaning unchanged. Example: a file made executable without content change has equal ids
     * and modes REGULAR_FILE versus EXECUTABLE_FILE, so it becomes MERGED.
     */
    private static void collectEntry(
            TreeIterator2 treeIterator, int parentIndex, int objectIndex, boolean reportUnchangedFiles, List result
    )
    {
        final RepoCache parentRawMode = treeIterator.getFileType(parentIndex);
        final RepoCache rawMode = treeIterator.getFileType(objectIndex);
        final Commit parentObjectId = treeIterator.getObjectId(parentIndex);
        final Commit objectId = treeIterator.getObjectId(objectIndex);
        ChangeStatus statusType = ChangeStatus.NEW;
        EntryKind entryKind = null;
        Commit addedOrDeletedId = null;
        if (parentRawMode == RepoCache.MISSING && rawMode != RepoCache.MISSING) {
            statusType = ChangeStatus.ADDED;
            entryKind = EntryKind.ADD;
            // Only added and deleted entries carry an object id and entry kind; for DELETED it is
            // the parent's id, since the commit has none.
            addedOrDeletedId = treeIterator.getObjectId(objectIndex);
        }
        else if (parentRawMode != RepoCache.MISSING && rawMode == RepoCache.MISSING) {
            statusType = ChangeStatus.DELETED;
            entryKind = EntryKind.DELETE;
            addedOrDeletedId = treeIterator.getObjectId(parentIndex);
        }
        else if (!treeIterator.idEqual(parentIndex, objectIndex)) {
            statusType = ChangeStatus.MODIFIED;
        }
        else if (parentRawMode != rawMode) {
            statusType = ChangeStatus.MERGED;
        }
        // Unchanged entries are dropped here unless they are to be reported.
        if (statusType == ChangeStatus.NEW && !reportUnchangedFiles) {
            return;
        }
        RepoCache rawModeMerged = treeIterator.getFileType(objectIndex);
        // A deleted path has no mode in the commit, so the parent's mode is used and the reported
        // file mode describes the deleted file.
        if (rawModeMerged == RepoCache.MISSING) {
            rawModeMerged = treeIterator.getFileType(parentIndex);
        }
        final TreeWalkEntry entry =
                new TreeWalkEntry(
                        treeIterator.getPath(),
                        addedOrDeletedId, entryKind,
                        treeIterator.getRawPath(),
                        statusType,
                        parentRawMode, parentObjectId, rawMode, objectId,
                        rawModeMerged
                );
        result.add(entry);
    }

    /**
     * Builds one TreeChange from a collected entry and adjusts its status with the rename map of
     * the entry's parent, looked up both with this path as rename source and as rename target.
     */
    private static void reportEntry(
            TreeWalkEntry entry,
            TreeWalkListener listener,
            @Nullable Commit parentCommit,
            @Nullable Commit oldId,
            @NotNull Commit commit,
            @Nullable Commit newId,
            @Nullable RenameMap renameMap,
            boolean reportUnchangedFiles,
            PathCache pathCache
    )
            throws GitRuntimeException {
        assert commit != null;
        final RepoCache parentRawMode = entry.parentRawMode;
        final RepoCache rawMode = entry.rawMode;
        ChangeStatus statusType = entry.statusType;
        // Converts the raw path bytes to a Ref2 through the cache shared by the whole walk.
        final Ref2 dstRef = pathCache.resolve(entry.path, entry.path.length);
        final RenameMatch renameInformation;
        if (statusType != ChangeStatus.NEW) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("  Path " + dstRef + ": " + statusType);
            }
            final RenameMatch renameInfoByOldPath = renameMap != null ? renameMap.getRenameByOldPath(dstRef) : null;
            renameInformation = renameMap != null ? renameMap.getRename(dstRef) : null;
            if (renameInfoByOldPath != null) {
                LOG.debug("   rename by old path: " + renameInfoByOldPath);
                // This path is the source of a true rename, not a copy; the change reported at the
                // target path covers it.
                if (!renameInfoByOldPath.isCopy()) {
                    // A deleted rename source is not reported at all.
                    if (statusType == ChangeStatus.DELETED) {
                        return;
                    }
                    if (parentRawMode != rawMode) {
                        // The source path still exists with a different mode, so it is reported as
                        // a new addition with no parent commit.
                        statusType = ChangeStatus.ADDED;
                        parentCommit = null;
                    }
                    else {
                        LOG.warn(
                                "Strange renamed detected (path=" + dstRef +
                                        ";statusType=" + statusType +
                                        ";parentRawMode=" + parentRawMode +
                                        ";thisRawMode=" + rawMode +
                                        ";renameByOldPath=" + renameInfoByOldPath +
                                        ";renameInformation=" + renameInformation + ")");
                    }
                }
            }
            if (renameInformation != null) {
                LOG.debug("   rename by new path: " + renameInformation);
                // A copy becomes COPIED, a rename with score 100 becomes RENAMED and any lower
                // score RELOCATED; e.g. score 87 gives RELOCATED.
                statusType = renameInformation.isCopy()
                        ? ChangeStatus.COPIED
                        : (renameInformation.getScore() == 100 ? ChangeStatus.RENAMED : ChangeStatus.RELOCATED);
                // The old id switches to the rename source's id, so the change compares against
                // the source file's content.
                oldId = renameInformation.getSourceId();
            }
        }
        else {
            // Repeats the unchanged-file check, so NEW entries are reported only when the flag is
            // set.
            if (!reportUnchangedFiles) {
                return;
            }
            renameInformation = null;
        }
        // Uses the commit's mode, or the parent's for deleted paths, as chosen in collectEntry.
        final FileMode fileMode = FileMode.of(entry.rawModeMerged);
        listener.onChange(
                new TreeChange(
                        parentCommit, oldId, commit, newId, dstRef, entry.path, fileMode, statusType, renameInformation
                )
        );
    }
}
