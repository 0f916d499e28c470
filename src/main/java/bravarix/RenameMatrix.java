package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.SimilarityIndex;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs the deleted and added files of a change list into renames and copies: first the files of
 * equal content, then, within the limits, the files of similar content, scored as git does (the
 * content two files have in common, over the larger size, from 0 to 100).
 */
public class RenameMatrix {
	private static long fileSizeLimit = Long.MAX_VALUE;
	private static long maxMatrixSize = Long.MAX_VALUE;

	/**
	 * @param limit files larger than this (in bytes) are not compared by content
	 */
	public static void setFileSizeLimit(int limit) {
		fileSizeLimit = limit;
	}

	/**
	 * @param size the most pairs of deleted and added files to compare by content
	 */
	public static void setMaxMatrixSize(int size) {
		maxMatrixSize = size;
	}

	private final int renameLimit;
	private final SidedBlobAccess blobs;
	private final List<DiffEntry> entries = new ArrayList<>();
	private int minScore;
	private int matrixLimit = Integer.MAX_VALUE;
	private boolean overLimit;

	/**
	 * @param renameLimit git's diff.renameLimit: the most deleted or added files to compare by content (0: no limit)
	 */
	public RenameMatrix(int renameLimit, @NotNull ObjectDatabase2 objectDb) {
		this.renameLimit = renameLimit;
		final BlobAccess access = BlobAccess.of(objectDb);
		this.blobs = new SidedBlobAccess(access, access);
	}

	/**
	 * @param score the minimum score (0 to 100) of two files of similar content to count as renamed
	 */
	public void setMinScore(int score) {
		this.minScore = score;
	}

	/**
	 * @param limit the most deleted or added files to compare by content
	 */
	public void setMatrixLimit(int limit) {
		this.matrixLimit = limit;
	}

	public void initialize() {
		entries.clear();
		overLimit = false;
	}

	public void setEntries(List<DiffEntry> diffEntries) {
		entries.addAll(diffEntries);
	}

	/**
	 * @return true if the last {@link #detect} compared no contents because there were too many files
	 */
	public boolean isOverRenameLimit() {
		return overLimit;
	}

	/**
	 * @return the most deleted or added files that are compared by content
	 */
	public int getRenameLimit() {
		return renameLimit > 0 ? Math.min(renameLimit, matrixLimit) : matrixLimit;
	}

	/**
	 * @return the entries, with the deleted and added files that were paired replaced by RENAME and COPY entries
	 */
	@NotNull
	public List<DiffEntry> detect(@NotNull TreePair monitor) throws SearchException, IOException {
		final List<DiffEntry> result = new ArrayList<>();
		final List<DiffEntry> added = new ArrayList<>();
		final List<DiffEntry> deleted = new ArrayList<>();
		for (DiffEntry entry : entries) {
			if (entry.getChangeType() == ChangeType.ADD) {
				added.add(entry);
			}
			else if (entry.getChangeType() == ChangeType.DELETE) {
				deleted.add(entry);
			}
			else {
				result.add(entry);
			}
		}

		// a deleted file becomes the source of a RENAME once, of a COPY after that
		final Map<DiffEntry, Boolean> renamed = new IdentityHashMap<>();

		final Map<ObjectId2, List<DiffEntry>> deletedById = new HashMap<>();
		for (DiffEntry delete : deleted) {
			deletedById.computeIfAbsent(delete.getOldId(), id -> new ArrayList<>()).add(delete);
		}
		final List<DiffEntry> unmatched = new ArrayList<>();
		for (DiffEntry add : added) {
			final List<DiffEntry> sources = deletedById.get(add.getNewId());
			if (sources == null) {
				unmatched.add(add);
				continue;
			}
			DiffEntry source = sources.get(0);
			for (DiffEntry candidate : sources) {
				if (!renamed.containsKey(candidate)) {
					source = candidate;
					break;
				}
			}
			result.add(pair(source, add, 100, renamed));
		}
		deleted.removeIf(renamed::containsKey);

		if (!unmatched.isEmpty() && !deleted.isEmpty()) {
			final int limit = getRenameLimit();
			if (Math.max(unmatched.size(), deleted.size()) > limit || (long) unmatched.size() * deleted.size() > maxMatrixSize) {
				overLimit = true;
			}
			else {
				pairSimilar(deleted, unmatched, renamed, result, monitor);
			}
		}

		for (DiffEntry delete : deleted) {
			if (!renamed.containsKey(delete)) {
				result.add(delete);
			}
		}
		result.addAll(unmatched);
		return result;
	}

	private void pairSimilar(List<DiffEntry> deleted, List<DiffEntry> added, Map<DiffEntry, Boolean> renamed, List<DiffEntry> result, TreePair monitor) throws IOException {
		final long[] sourceSizes = new long[deleted.size()];
		for (int i = 0; i < sourceSizes.length; i++) {
			sourceSizes[i] = blobs.getSize(Side.OLD, deleted.get(i));
		}
		final SimilarityIndex[] sourceIndexes = new SimilarityIndex[deleted.size()];

		// {score, source, target}, best first
		final List<int[]> pairs = new ArrayList<>();
		for (int j = 0; j < added.size(); j++) {
			monitor.checkCancelled();
			final long targetSize = blobs.getSize(Side.NEW, added.get(j));
			if (targetSize > fileSizeLimit) {
				continue;
			}
			SimilarityIndex target = null;
			for (int i = 0; i < sourceSizes.length; i++) {
				if (sourceSizes[i] > fileSizeLimit) {
					continue;
				}
				final long max = Math.max(sourceSizes[i], targetSize);
				if (max > 0 && Math.min(sourceSizes[i], targetSize) * 100 / max < minScore) {
					continue;
				}
				if (target == null) {
					target = index(Side.NEW, added.get(j));
					if (target == null) {
						break;
					}
				}
				if (sourceIndexes[i] == null) {
					sourceIndexes[i] = index(Side.OLD, deleted.get(i));
					if (sourceIndexes[i] == null) {
						sourceSizes[i] = Long.MAX_VALUE;
						continue;
					}
				}
				final int score = sourceIndexes[i].score(target, 100);
				if (score >= minScore) {
					pairs.add(new int[]{score, i, j});
				}
			}
		}
		pairs.sort(Comparator.comparingInt((int[] pair) -> pair[0]).reversed());

		final boolean[] paired = new boolean[added.size()];
		for (int[] pair : pairs) {
			if (!paired[pair[2]]) {
				paired[pair[2]] = true;
				result.add(pair(deleted.get(pair[1]), added.get(pair[2]), pair[0], renamed));
			}
		}
		for (int j = paired.length - 1; j >= 0; j--) {
			if (paired[j]) {
				added.remove(j);
			}
		}
	}

	private static DiffEntry pair(DiffEntry delete, DiffEntry add, int score, Map<DiffEntry, Boolean> renamed) {
		final ChangeType type = renamed.put(delete, Boolean.TRUE) == null ? ChangeType.RENAME : ChangeType.COPY;
		return DiffEntry.combine(type, delete, add, score);
	}

	@Nullable
	private SimilarityIndex index(Side side, DiffEntry entry) throws IOException {
		final ObjectValue blob = blobs.getLoader(side, entry);
		final byte[] bytes = blob != null ? blob.getBytes() : null;
		if (bytes == null) {
			return null;
		}
		try {
			return SimilarityIndex.create(new org.eclipse.jgit.lib.ObjectLoader.SmallObject(Constants.OBJ_BLOB, bytes));
		}
		catch (SimilarityIndex.TableFullException e) {
			return null;
		}
	}
}
