/*
 * Converts a column and a row offset into pixel coordinates relative to a node's row, with each
 * lane color moving the point to its own sub-position inside the lane.
 */
package bravarix;

import org.eclipse.swt.graphics.Point;

/**
 * Maps column/lane/color to a {@link Point}.
 */
public class LaneLayout {

	private final int laneWidth;

	private final int rowHeight;

	private final int offsetX;
	private final int offsetY;

	/**
	 * The row of the node, subtracted from the column passed to {@link #toPoint}.
	 */
	private final int row;

	public LaneLayout(LaneNode node, int laneWidth, int rowHeight, int offsetX, int offsetY) {
		this(node.getRow(), laneWidth, rowHeight, offsetX, offsetY);
	}

	public LaneLayout(int row, int laneWidth, int rowHeight, int offsetX, int offsetY) {
		this.row = row;
		this.laneWidth = laneWidth;
		this.rowHeight = rowHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public Point toPoint(int col, int rowOffset, LaneColor color) {
		// Example: col 5, row 3, laneWidth 20 gives 40, plus the color's share index/COUNT of one
		// lane width.
		final int x = (col - row) * laneWidth + laneWidth * color.getIndex() / LaneColor.COUNT;
		final int leftLine = laneWidth * color.getIndex() % LaneColor.COUNT;
		// Index 0 always makes leftLine zero, so only index 1 can add a pixel, when laneWidth is
		// not a multiple of COUNT.
		final int addend = color.getIndex() <= 1 && leftLine > 0 ? 1 : 0;
		// y sits mid-row, rowOffset rows down: rowHeight 16 and rowOffset 1 give offsetY + 24.
		return new Point(
			offsetX + x + addend,
			offsetY + rowHeight / 2 + rowOffset * rowHeight
		);
	}

	public int getLaneWidth() {
		return laneWidth;
	}
}
