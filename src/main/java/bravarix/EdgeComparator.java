package bravarix;

import java.util.Comparator;
import java.util.List;

class EdgeComparator implements Comparator {
	private final GraphLayout layout;

	public EdgeComparator(GraphLayout layout) {
		this.layout = layout;
	}

	/*
	 * Compare items by the lane and row of their nodes, then by the position of their values within the node's column.
	 */
	public int compareItems(GraphItem item1, GraphItem item2) {
		final LaneNode node1 = item1.getNode();
		final LaneNode node2 = item2.getNode();

		final int laneCmp = VersionUtil.compare(node1.getLane().getIndex(), node2.getLane().getIndex());
		if (laneCmp != 0) {
			return laneCmp;
		}

		final int rowCmp = VersionUtil.compare(node1.getRow(), node2.getRow());
		if (rowCmp != 0) {
			return rowCmp;
		}

		Assertions.check(node1 == node2);

		final List items = layout.getItemsInColumn(node1.getColumn());

		final Object v1 = item1.getSlot().getValue();
		final Object v2 = item2.getSlot().getValue();
		return VersionUtil.compare(items.indexOf(v1), items.indexOf(v2));
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareItems((GraphItem)o, (GraphItem)o1);
	}
}
