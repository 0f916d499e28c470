package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Details about a rename or copy, or the copied/renamed file.
 */
public class RenameMatch {

	/**
	 * Path of the renamed/copied node before the rename/copy.
	 */
	private final Ref2 sourcePath;

	/**
	 * Rename/copy score, between 0 and 100 inclusive.
	 */
	private final int score;

	/**
	 * Indicates a copy rather than a rename.
	 */
	private final boolean copy;

	@Nullable
	private final Commit sourceId;

	/**
	 * Path of the renamed/copied node after the rename/copy.
	 */
	@NotNull
	private final Ref2 targetPath;

	@Nullable
	private final Commit targetId;

	public RenameMatch(
		@NotNull Ref2 sourcePath,
		@Nullable Commit sourceId,
		@NotNull Ref2 targetPath,
		@Nullable Commit targetId,
		int score,
		boolean copy
	) {
		Assertions.check(0 <= score && score <= 100);
		this.sourcePath = sourcePath;
		this.sourceId = sourceId;
		this.targetPath = targetPath;
		this.targetId = targetId;
		this.score = score;
		this.copy = copy;
	}

	@Override
	public String toString() {
		return sourcePath + " " + score + " (" + (copy ? "copy" : "rename") + ")";
	}

	/**
	 * Path of the renamed/copied node before the rename/copy.
	 *
	 * @return path before the rename/copy.
	 */
	@NotNull
	public Ref2 getSourcePath() {
		return sourcePath;
	}

	@Nullable
	public Commit getSourceId() {
		return sourceId;
	}

	/**
	 * Path of the renamed/copied node after the rename/copy.
	 *
	 * @return the path after the rename/copy.
	 */
	@NotNull
	public Ref2 getTargetPath() {
		return targetPath;
	}

	/**
	 * Get the rename/copy score, used as a rough estimation of similarity.
	 *
	 * @return score between 0 and 100.
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Get true if this entry represents a copy instead of a rename.
	 *
	 * @return true if this entry represents a copy instead of a rename.
	 */
	public boolean isCopy() {
		return copy;
	}
}
