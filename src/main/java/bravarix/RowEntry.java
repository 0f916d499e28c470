package bravarix;

import java.util.ArrayList;
import java.util.List;

class RowEntry {
	public final GraphNode node;
	public final List children = new ArrayList();

	RowEntry(GraphNode node) {
		this.node = node;
	}
}
