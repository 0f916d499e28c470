package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Paints the log's graph on a row: the lines through it and its commit's node.
 */
final class GraphPainter2 implements GraphPainter {
	// the distance of two lanes at scale 1
	private static final int LANE_WIDTH = 12;
	private static final int[][] palette = {{45, 110, 205}, {40, 160, 75}, {215, 105, 30}};

	private final GC gc;
	private final LaneLayout layout;
	private final int scale;

	private GraphPainter2(@NotNull GC gc, @NotNull LaneLayout layout, int scale) {
		this.gc = gc;
		this.layout = layout;
		this.scale = scale;
	}

	/**
	 * Paints the graph of the rows, which are a list's rows from y on.
	 *
	 * @return the width painted
	 */
	static int paint(List rows, int y, int count, int height, boolean focused, GC gc, ViewSettings settings, ColorScheme scheme, Color[] textColors) {
		int width = 0;
		for (int i = 0; i < count && i < rows.size(); i++) {
			final Object row = rows.get(i);
			if (row instanceof CommitRow && ((CommitRow) row).getDrawer() instanceof GraphItem) {
				width = Math.max(width, paint((GraphItem) ((CommitRow) row).getDrawer(), gc, 0, y + i * height, height, DpiUtils.scale((Display) gc.getDevice())));
			}
		}
		return width;
	}

	/**
	 * Paints the item's row at x, y.
	 *
	 * @return the width painted
	 */
	static int paint(@NotNull GraphItem item, @NotNull GC gc, int x, int y, int height, int scale) {
		final int columnWidth = LaneColor.COUNT * LANE_WIDTH * scale;
		new GraphPainter2(gc, new LaneLayout(0, columnWidth, height, x + LANE_WIDTH * scale / 2, y), scale).paintRow(item, item.getLinks());
		return item.getLaneCount() * LANE_WIDTH * scale + LANE_WIDTH * scale / 2;
	}

	@Override
	public void paintRow(GraphItem item, List links) {
		final Color foreground = gc.getForeground();
		final Color background = gc.getBackground();
		final int lineWidth = gc.getLineWidth();
		final int antialias = gc.getAntialias();
		try {
			gc.setAntialias(SWT.ON);
			gc.setLineWidth(2 * scale);
			for (Object link : links) {
				paintLink((GraphLink) link, layout);
			}
			final LaneNode node = item.getNode();
			gc.setBackground(color(node.getLane()));
			final Point point = toPoint(layout, node.getColumn(), 0);
			paintPoint(point.x, point.y);
		}
		finally {
			gc.setAntialias(antialias);
			gc.setLineWidth(lineWidth);
			gc.setForeground(foreground);
			gc.setBackground(background);
		}
	}

	/**
	 * Paints the link from the row above to the row (reversed) or from the row to the row below, as far as it is in the
	 * row. A curve changes its lane at the border of the rows.
	 */
	@Override
	public void paintLink(@NotNull GraphLink link, @NotNull LaneLayout layout) {
		final Point from = toPoint(layout, link.getFromColumn(), link.isReversed() ? -1 : 0);
		final Point to = toPoint(layout, link.getToColumn(), link.isReversed() ? 0 : 1);
		gc.setForeground(color(link.getTargetColor()));
		if (link.getType() == LinkType.CURVE) {
			final int kneeX = link.isReversed() ? from.x : to.x;
			paintPolyline(new float[]{from.x, from.y, kneeX, (from.y + to.y) / 2, to.x, to.y});
		}
		else {
			paintPolyline(new float[]{from.x, from.y, to.x, to.y});
		}
	}

	@Override
	public void paintPolyline(float[] points) {
		final int[] coordinates = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			coordinates[i] = Math.round(points[i]);
		}
		gc.drawPolyline(coordinates);
	}

	@Override
	public void paintPoint(float x, float y) {
		final int radius = 3 * scale + 1;
		gc.fillOval(Math.round(x) - radius, Math.round(y) - radius, 2 * radius + 1, 2 * radius + 1);
	}

	// the centre of the lane in the row above (-1), the row (0) or the row below (1)
	@NotNull
	private static Point toPoint(@NotNull LaneLayout layout, int lane, int row) {
		return layout.toPoint(lane / LaneColor.COUNT, row, LaneColor.of(lane));
	}

	@NotNull
	private static Color color(@NotNull LaneColor color) {
		final int[] rgb = palette[color.getIndex()];
		return new Color(rgb[0], rgb[1], rgb[2]);
	}
}
