/*
 * Draws a filled diamond whose width scales with the zoom factor, centred in the given row, in the
 * scheme's sign colour; the GC's background is put back afterwards so later drawing keeps its
 * colour.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The mark of the branch checked out: a diamond in the colour scheme's sign colour.
 */
final class HighlightPainter implements Icon {
	private final ColorScheme colorScheme;
	private final int zoom;

	HighlightPainter(@NotNull ColorScheme colorScheme, int zoom, @NotNull Display display) {
		this.colorScheme = colorScheme;
		this.zoom = zoom;
	}

	@Override
	public int getWidth() {
		return 8 * zoom;
	}

	@Override
	public void draw(int x, int y, int h, @NotNull GC gc) {
		final int size = getWidth();
		final int cx = x + size / 2;
		// One pixel below the row's middle: with y 10 and h 16, cy is 10 + 8 + 1 = 19.
		final int cy = y + h / 2 + 1;
		final Color bg = gc.getBackground();
		try {
			gc.setBackground(colorScheme.getSignColor());
			// Points go top, right, bottom, left, each half the width from the centre; at zoom 1
			// the width is 8, so each point lies 4 pixels away.
			gc.fillPolygon(new int[]{cx, cy - size / 2, cx + size / 2, cy, cx, cy + size / 2, cx - size / 2, cy});
		}
		finally {
			gc.setBackground(bg);
		}
	}
}
