/*
 * Callbacks for drawing a graph row, its links, polylines and single points.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GraphPainter {
	void paintRow(GraphItem item, List links);

	void paintLink(@NotNull GraphLink link, @NotNull LaneLayout layout);

	void paintPolyline(float[] points);

	void paintPoint(float x, float y);
}
