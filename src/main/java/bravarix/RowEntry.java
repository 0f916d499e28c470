/*
 * Holds one source node and its distinct edge targets for EdgeIndex.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

class RowEntry {
	public final LaneNode node;
	public final List children = new ArrayList();

	RowEntry(LaneNode node) {
		this.node = node;
	}
}
