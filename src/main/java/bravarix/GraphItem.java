package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * A row of the log's graph, and the drawer of the row: its commit's node, the lines through the row and its refs'
 * labels.
 */
public final class GraphItem implements ItemDrawer {
	private static final int GAP = 4;
	private static final int MAX_LABEL_WIDTH = 150;

	@NotNull
	private final LaneNode node;
	@NotNull
	private final List<GraphLink> links;
	@NotNull
	private final List<Ref3> refs;
	private final List<RefNode> refNodes = new ArrayList<>();

	GraphItem(@NotNull LaneNode node, @NotNull List<GraphLink> links, @NotNull List<Ref3> refs) {
		this.node = node;
		this.links = links;
		this.refs = refs;
		for (Ref3 ref : refs) {
			refNodes.add(new RefNode(ref));
		}
	}

	@NotNull
	public LaneNode getNode() {
		return node;
	}

	/**
	 * @return the place of the item in its lane: its node
	 */
	@NotNull
	public LaneNode getSlot() {
		return node;
	}

	@NotNull
	public List<GraphLink> getLinks() {
		return links;
	}

	@NotNull
	public List<Ref3> getRefs() {
		return refs;
	}

	/**
	 * @return the number of lanes the row's lines use
	 */
	int getLaneCount() {
		int count = node.getColumn() + 1;
		for (GraphLink link : links) {
			count = Math.max(count, Math.max(link.getFromColumn(), link.getToColumn()) + 1);
		}
		return count;
	}

	@Override
	public int draw(int height, boolean focused, @NotNull GC gc, @NotNull RowProvider provider, @NotNull ExtendedRowContext context, boolean withRefs, @NotNull RefCollector collector) {
		int x = context.x + GraphPainter2.paint(this, gc, context.x, context.y, height, context.scale);
		if (withRefs) {
			final Rectangle clipping = gc.getClipping();
			for (int i = 0; i < refs.size(); i++) {
				final LabelRenderer label = provider.createDrawer(refs.get(i), this, context, MAX_LABEL_WIDTH * context.scale);
				final int right = label.draw(x, context.y, height, focused, context, gc);
				refNodes.get(i).setDrawn(right <= clipping.x + clipping.width);
				collector.add(refNodes.get(i));
				x = right + GAP * context.scale;
			}
		}
		return x - context.x;
	}

	@NotNull
	@Override
	public Iterable getNodes(int x) {
		return refNodes;
	}
}
