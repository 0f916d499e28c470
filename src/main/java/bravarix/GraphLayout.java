package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Assigns the commits of the log, given newest first (children before their parents), to lanes, and the lines between
 * the rows to each row.
 */
final class GraphLayout {
	// per lane: the commit its line leads to, or null for a free lane
	private final List<Commit> lanes = new ArrayList<>();
	// per lane: the commits placed in it, top to bottom
	private final Map<Integer, List<Commit>> columns = new HashMap<>();
	private int rows;

	/**
	 * Places the next row's commit. Its lane is the leftmost one leading to it, or a free one for a branch's newest
	 * commit; its first parent stays in its lane, other parents get the lane leading to them or a free one.
	 */
	@NotNull
	GraphItem add(@NotNull Commit commit, @NotNull List<Commit> parents, @NotNull List<Ref3> refs) {
		final int row = rows++;
		final List<GraphLink> links = new ArrayList<>();
		int lane = lanes.indexOf(commit);
		if (lane < 0) {
			lane = freeLane();
		}

		// the upper half of the row: the lines from the row above
		for (int i = 0; i < lanes.size(); i++) {
			if (lanes.get(i) == null) {
				continue;
			}
			if (lanes.get(i).equals(commit)) {
				links.add(new GraphLink(i == lane ? LinkType.LINE : LinkType.CURVE, i, lane, LaneColor.of(lane), true));
				lanes.set(i, null);
			}
			else {
				links.add(new GraphLink(LinkType.LINE, i, i, LaneColor.of(i), true));
			}
		}

		// the lower half: the lines to the rows below
		final List<Integer> started = new ArrayList<>();
		for (int k = 0; k < parents.size(); k++) {
			final Commit parent = parents.get(k);
			int target = k == 0 ? lane : lanes.indexOf(parent);
			if (target < 0 || k == 0) {
				if (target < 0) {
					target = freeLane();
				}
				lanes.set(target, parent);
				started.add(target);
			}
			links.add(new GraphLink(target == lane ? LinkType.LINE : LinkType.CURVE, lane, target, LaneColor.of(target), false));
		}
		for (int i = 0; i < lanes.size(); i++) {
			if (lanes.get(i) != null && !started.contains(i)) {
				links.add(new GraphLink(LinkType.LINE, i, i, LaneColor.of(i), false));
			}
		}
		while (!lanes.isEmpty() && lanes.get(lanes.size() - 1) == null) {
			lanes.remove(lanes.size() - 1);
		}

		columns.computeIfAbsent(lane, column -> new ArrayList<>()).add(commit);
		return new GraphItem(new LaneNode(row, lane, LaneColor.of(lane), commit), links, refs);
	}

	/**
	 * @return the commits placed in the lane, top to bottom
	 */
	@NotNull
	public List getItemsInColumn(int column) {
		final List<Commit> commits = columns.get(column);
		return commits != null ? commits : Collections.emptyList();
	}

	private int freeLane() {
		final int lane = lanes.indexOf(null);
		if (lane >= 0) {
			return lane;
		}
		lanes.add(null);
		return lanes.size() - 1;
	}
}
