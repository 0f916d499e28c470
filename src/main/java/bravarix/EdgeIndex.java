/*
 * Groups graph edges by the row of their source node so that targets can be collected for a row
 * range. addEdge keeps one RowEntry per distinct source row and adds each target to it at most
 * once; getTargetsInRange joins the targets of every entry whose row is in range.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Index from source node rows to their target nodes.
 */
class EdgeIndex {
	private final List rows = new ArrayList();

	public void addEdge(@NotNull LaneNode node, @NotNull LaneNode target) {
		RowEntry row = findRow(node.getRow());
		if (row == null) {
			// Entries are matched by row number only, so a second node in an already known row
			// reuses the first node's entry.
			row = new RowEntry(node);
			rows.add(row);
		}

		if (!row.children.contains(target)) {
			row.children.add(target);
		}
	}

	public boolean hasRow(int row) {
		return findRow(row) != null;
	}

	/**
	 * Returns all target nodes of the given row range.
	 */
	@NotNull
	public List getTargetsInRange(int minRow, int maxRow) {
		List result = null;
		for (Object row : rows) {
			final RowEntry rowObj = (RowEntry)row;
			final int actual = rowObj.node.getRow();
			// Both bounds are inclusive; a target reached from two rows in range appears twice in
			// the result.
			if (minRow <= actual && actual <= maxRow) {
				if (result == null) {
					result = new ArrayList();
				}
				result.addAll(rowObj.children);
			}
		}

		List n;
		if (result != null) {
			n = result;
		}
		else {
			// With no row in range, the returned list is an immutable empty list, so callers must
			// not add to it.
			n = Collections.emptyList();
		}
		return n;
	}

	List getRows() {
		return rows;
	}

	@Nullable
	private RowEntry findRow(int row) {
		for (Object row1 : rows) {
			final RowEntry entry = (RowEntry)row1;
			if (entry.node.getRow() == row) {
				return entry;
			}
		}
		return null;
	}
}
