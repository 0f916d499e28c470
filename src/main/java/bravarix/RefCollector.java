package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the ref labels a row's drawing showed.
 */
public final class RefCollector {
	private final List<RefNode> nodes = new ArrayList<>();

	void add(@NotNull RefNode node) {
		nodes.add(node);
	}

	@NotNull
	public Object getResult() {
		return nodes;
	}
}
