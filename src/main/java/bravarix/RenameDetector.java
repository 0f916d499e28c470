/*
 * Finds renames and copies by turning added and deleted files into DiffEntry objects and running
 * them through one shared RenameFinder. detectRenames converts a caller's change list and applies
 * the commit-wide limit, while getRenamesFromSource and getRenamesToTarget diff two trees
 * themselves, keep only entries relevant to one path and apply the single-file limit. All three go
 * through detectRenamesWithLimit, which first asks the repository to make the blobs present, then
 * starts and configures the engine, runs it and collects RENAME and COPY results keyed by new
 * path. The settings are read in create, so a changed setting only affects detectors created
 * afterwards.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameDetector {
	private static final Logger LOG = LoggerFactory.getLogger("smartgit.log.rename");

	private static final BooleanProperty ENABLED_PROP = new RenameDetectionEnabledProp();
	private static final IntProperty COMMIT_FILE_LIMIT_PROP = new CommitFileLimitProp();
	private static final IntProperty SINGLE_FILE_LIMIT_PROP = new SingleFileLimitProp();
	private static final IntProperty SIMILARITY_THRESHOLD_PROP = new SimilarityThresholdProp();

	private final RenameFinder engine;

	private final int commitFileLimit;
	private final int singleFileLimit;
	private final boolean enabled;
	private final GitRepository3 repository;

	/**
	 * The commit limit serves both as this detector's limit and as the file count limit of the new
	 * finder.
	 */
	public static RenameDetector create(GitRepository3 repository) throws ConfigException {
		final int commitFileLimit = COMMIT_FILE_LIMIT_PROP.getValue();
		final int singleFileLimit = SINGLE_FILE_LIMIT_PROP.getValue();

		final RenameFinder finder = createEngine(repository, commitFileLimit);
		return new RenameDetector(finder, ENABLED_PROP.getValue(), commitFileLimit, singleFileLimit, repository);
	}

	private RenameDetector(RenameFinder engine, boolean enabled, int commitFileLimit, int singleFileLimit, GitRepository3 repository) {
		this.engine = engine;
		this.commitFileLimit = commitFileLimit;
		this.singleFileLimit = singleFileLimit;
		this.enabled = enabled;
		this.repository = repository;
	}

	public RenameMap detectRenames(List changes, @NotNull TreePair monitor) throws GitRuntimeException {
		// When disabled this returns an empty map, whereas the single-path queries below return
		// null.
		if (!enabled) {
			return new RenameMap(new HashMap<Ref2, RenameMatch>());
		}

		try {
			final List diffEntries = new ArrayList();
			for (Object item : changes) {
				final RefEntry2 entry = (RefEntry2)item;

				final EntryKind change = entry.getSource();
				// COPY and RENAME inputs are treated as plain additions, so they can still be
				// matched as targets; every entry must carry an object ID, which
				// Assertions.notNull checks.
				if (change == EntryKind.ADD || change == EntryKind.COPY || change == EntryKind.RENAME) {
					diffEntries.add(DiffEntry.createAdd(entry.getName(), Assertions.notNull(entry.getObjectId())));
				}
				else if (change == EntryKind.DELETE) {
					diffEntries.add(DiffEntry.createDelete(entry.getName(), Assertions.notNull(entry.getObjectId())));
				}
			}

			return detectRenamesWithLimit(diffEntries, commitFileLimit, monitor);
		}
		catch (IOException e) {
			throw new GitRuntimeException(e);
		}
	}

	@Nullable
	public RenameMatch getRenamesFromSource(ObjectId2 parent, ObjectId2 child, Ref2 path) throws GitRuntimeException {
		if (!enabled) {
			return null;
		}

		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Calculating rename for old source path " + path + " for " + parent + " and " + child);
			}

			engine.start();

			// include only relevant entries - a DELETE entry of a different path does not satisfy the original one
			final List diffEntries = new ArrayList();
			final Iterable deltas = collectDiffEntries(parent, child, repository);
			for (DiffEntry delta : (Iterable<DiffEntry>)deltas) {
				final ChangeType change = delta.getChangeType();
				// collectDiffEntries yields only ADD and DELETE entries; each ADD stays a
				// candidate target, but a DELETE is kept only for the queried path. Example:
				// querying a.txt with deletes of a.txt and b.txt and an add of c.txt keeps delete
				// a.txt and add c.txt.
				if (change != ChangeType.MODIFY && (change != ChangeType.DELETE || Ref2.of(delta.getOldPath()).equals(path))) {
					diffEntries.add(delta);
				}
			}

			final RenameMap renames = detectRenamesWithLimit(diffEntries, singleFileLimit, TreePair.NONE);

			// Matches are stored under their new path, so finding the origin of a deleted path
			// needs the lookup by old path.
			return renames.getRenameByOldPath(path);
		}
		catch (IOException e) {
			throw new GitRuntimeException(e);
		}
	}

	@Nullable
	public RenameMatch getRenamesToTarget(ObjectId2 parent, ObjectId2 child, Ref2 path) throws GitRuntimeException {
		if (!enabled) {
			return null;
		}

		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Calculating renames for new target path " + path + " for " + parent + " and " + child);
			}

			engine.start();

			// include only relevant entries - an ADD entry of a different path does not satisfy the original one
			final List diffEntries = new ArrayList();
			final Iterable deltas = collectDiffEntries(parent, child, repository);
			for (DiffEntry delta : (Iterable<DiffEntry>)deltas) {
				final ChangeType change = delta.getChangeType();
				// Mirror of the source query: every DELETE stays a candidate origin, and only the
				// ADD of the queried path is kept.
				if (change != ChangeType.MODIFY && (change != ChangeType.ADD || Ref2.of(delta.getNewPath()).equals(path))) {
					diffEntries.add(delta);
				}
			}

			final RenameMap renames = detectRenamesWithLimit(diffEntries, singleFileLimit, TreePair.NONE);

			return renames.getRename(path);
		}
		catch (IOException e) {
			throw new GitRuntimeException(e);
		}
	}

	@NotNull
	private RenameMap detectRenamesWithLimit(List diffEntries, int limit, @NotNull TreePair monitor) throws GitRuntimeException, IOException {
		final Set blobIds = new HashSet();

		// Both sides' IDs are gathered so the repository can make every compared blob present
		// before the engine reads content.
		for (Object item : diffEntries) {
			final DiffEntry entry = (DiffEntry)item;
			addBlobId(entry.getNewId(), entry.getNewMode(), blobIds);
			addBlobId(entry.getOldId(), entry.getOldMode(), blobIds);
		}
		repository.ensureObjectsPresent(new HashSet(blobIds));

		Map renames = new HashMap();

		final long start = System.currentTimeMillis();

		// The shared engine is started, given this call's limit and then the entries, in that
		// order, before detect runs.
		engine.start();
		engine.setMatrixLimit(limit);
		engine.setEntries(diffEntries);

		final List detectedEntries = engine.detect(monitor);
		// Exceeding the limit only logs a warning; whatever detect returned is still used.
		if (engine.isOverRenameLimit()) {
			LOG.warn("Rename limit (" + engine.getRenameLimit() + ") exceeded: " + diffEntries.size() + " diff entries.");
		}
		for (Object item : detectedEntries) {
			final DiffEntry entry = (DiffEntry)item;
			if (LOG.isDebugEnabled()) {
				LOG.debug("  " + entry.toString());
			}

			final ChangeType type = entry.getChangeType();
			// Only RENAME and COPY results become matches; all other entries are dropped.
			if (type != ChangeType.RENAME && type != ChangeType.COPY) {
				continue;
			}

			final Ref2 oldPath = Ref2.of(entry.getOldPath());
			final Ref2 newPath = Ref2.of(entry.getNewPath());

			final ObjectId2 oldId = entry.getOldId();
			final ObjectId2 newId = entry.getNewId();

			// Keyed by new path, so if two results share a target path, the later one replaces the
			// earlier.
			renames.put(newPath, new RenameMatch(oldPath, oldId, newPath, newId, entry.getScore(), type == ChangeType.COPY));
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(" ... done in " + (System.currentTimeMillis() - start) + "ms.");
		}

		return new RenameMap(renames);
	}

	private void addBlobId(@Nullable ObjectId2 id, @Nullable RepoCache fileMode, @NotNull Set blobIds) {
		// Null IDs occur on the missing side of ADD and DELETE entries; entries with a gitlink
		// mode or no mode are left out as well.
		if (id == null || fileMode == null || fileMode == RepoCache.GITLINK) {
			return;
		}
		blobIds.add(id);
	}

	private static RenameFinder createEngine(GitRepository3 repository, int fileCountLimit) throws ConfigException {
		return repository.newRenameFinder(SIMILARITY_THRESHOLD_PROP.getValue(), fileCountLimit);
	}

	/**
	 * Object and mode index 0 are read as the old side and index 1 as the new. A path with only a
	 * new ID becomes ADD and one with only an old ID becomes DELETE, each only if its mode is a
	 * file; paths with both IDs are skipped, so no MODIFY entries arise.
	 */
	private static Iterable collectDiffEntries(ObjectId2 parent, ObjectId2 child, GitRepository3 repository) throws GitRuntimeException {
		final TreeIterator2 it = repository.listObjects(true, parent, child);
		final List entries = new ArrayList();
		while (it.next()) {
			final String path = it.getPath();
			final ObjectId2 oldId = (ObjectId2)it.getObjectId(0);
			final ObjectId2 newId = (ObjectId2)it.getObjectId(1);

			final RepoCache oldMode = it.getFileType(0);
			final RepoCache newMode = it.getFileType(1);

			if (oldId == null && newId != null && RepoCache.isFile(newMode)) {
				entries.add(DiffEntry.createAdd(path, newId));
			}
			else if (oldId != null && newId == null && RepoCache.isFile(oldMode)) {
				entries.add(DiffEntry.createDelete(path, oldId));
			}
		}

		return entries;
	}
}
