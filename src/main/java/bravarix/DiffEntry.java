package bravarix;

import java.util.Arrays;
import java.util.List;

/**
 * A single file change between two trees.
 */
public class DiffEntry {
	/**
	 * Old name associated with this entry.
	 */
	protected String oldPath;

	protected String newPath;

	protected RepoCache oldMode;

	protected RepoCache newMode;

	/** Type of change */
	protected ChangeType changeType;

	/** Rename score when RENAME or COPY type, zero otherwise. */
	protected int score;

	/** ObjectId before the commit, or null for ADD types. */
	protected ObjectId2 oldId;

	/** ObjectId after the commit, or null for DELETE types. */
	protected ObjectId2 newId;

	/**
	 * Create an empty diff entry.
	 */
	protected DiffEntry() {
	}

	/**
	 * Creates an entry with ADD change type.
	 */
	public static DiffEntry createAdd(String newPath, ObjectId2 objectId) {
		DiffEntry result = new DiffEntry();
		result.oldId = null;
		result.oldMode = RepoCache.MISSING;
		result.oldPath = "/dev/null";

		result.newId = objectId;
		result.newMode = RepoCache.REGULAR_FILE;
		result.newPath = newPath;

		result.changeType = ChangeType.ADD;
		return result;
	}

	/**
	 * Creates an entry with DELETE change type.
	 */
	public static DiffEntry createDelete(String oldPath, ObjectId2 objectId) {
		DiffEntry result = new DiffEntry();
		result.oldId = objectId;
		result.oldMode = RepoCache.REGULAR_FILE;
		result.oldPath = oldPath;

		result.newId = null;
		result.newMode = RepoCache.MISSING;
		result.newPath = "/dev/null";

		result.changeType = ChangeType.DELETE;
		return result;
	}

	static List splitModify(DiffEntry toSplit) {
		DiffEntry result1 = new DiffEntry();
		result1.oldId = toSplit.getOldId();
		result1.oldMode = toSplit.getOldMode();
		result1.oldPath = toSplit.getOldPath();

		result1.newId = null;
		result1.newMode = RepoCache.MISSING;
		result1.newPath = "/dev/null";

		result1.changeType = ChangeType.DELETE;

		DiffEntry result2 = new DiffEntry();
		result2.oldId = null;
		result2.oldMode = RepoCache.MISSING;
		result2.oldPath = "/dev/null";

		result2.newId = toSplit.getNewId();
		result2.newMode = toSplit.getNewMode();
		result2.newPath = toSplit.getNewPath();

		result2.changeType = ChangeType.ADD;

		return Arrays.asList(result1, result2);
	}

	static DiffEntry combine(ChangeType type, DiffEntry delete, DiffEntry add, int score) {
		DiffEntry result = new DiffEntry();

		result.oldId = delete.oldId;
		result.oldMode = delete.oldMode;
		result.oldPath = delete.oldPath;

		result.newId = add.newId;
		result.newMode = add.newMode;
		result.newPath = add.newPath;

		result.changeType = type;
		result.score = score;

		return result;
	}

	/**
	 * @return old path
	 */
	public String getOldPath() {
		return oldPath;
	}

	/**
	 * @return new path
	 */
	public String getNewPath() {
		return newPath;
	}

	/**
	 * @return old mode
	 */
	public RepoCache getOldMode() {
		return oldMode;
	}

	/**
	 * @return new mode
	 */
	public RepoCache getNewMode() {
		return newMode;
	}

	/**
	 * @return change type
	 */
	public ChangeType getChangeType() {
		return changeType;
	}

	/**
	 * @return COPY or RENAME score between entries
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @return object ID of the old content, or null for ADD
	 */
	public ObjectId2 getOldId() {
		return oldId;
	}

	/**
	 * @return object ID of the new content, or null for DELETE
	 */
	public ObjectId2 getNewId() {
		return newId;
	}


	@Override
	public String toString() {
		StringBuilder bld = new StringBuilder();
		bld.append("DiffEntry[");
		bld.append(changeType);
		bld.append(" ");
		switch (changeType) {
			case ADD:
				bld.append(newPath);
				break;
			case DELETE:
			case MODIFY:
				bld.append(oldPath);
				break;
			case COPY:
			case RENAME:
				bld.append(oldPath + "->" + newPath);
				break;
		}
		bld.append("]");

		return bld.toString();
	}
}
