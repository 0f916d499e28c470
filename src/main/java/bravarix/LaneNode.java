package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the log's graph: its row, the column of its lane and the lane's colour.
 */
public final class LaneNode {
	private final int row;
	private final int column;
	@NotNull
	private final LaneColor lane;
	@NotNull
	private final Commit commit;

	LaneNode(int row, int column, @NotNull LaneColor lane, @NotNull Commit commit) {
		this.row = row;
		this.column = column;
		this.lane = lane;
		this.commit = commit;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@NotNull
	public LaneColor getLane() {
		return lane;
	}

	/**
	 * @return the commit
	 */
	@NotNull
	public Commit getValue() {
		return commit;
	}

	@Override
	public String toString() {
		return row + ":" + column;
	}
}
