/*
 * Draws a check mark in a dark green circle, 10 pixels per zoom step, centred vertically in a row
 * of height h. When filled, it draws a solid disc with a white check; otherwise it draws an
 * outline with a green check. The GC's colours and line width are restored even if drawing fails.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The mark of a signed tag: a green seal with a check.
 */
final class SimplePainter implements Icon {
	private final boolean filled;
	private final int zoom;
	private final Display display;

	SimplePainter(boolean filled, int zoom, @NotNull Display display) {
		this.filled = filled;
		this.zoom = zoom;
		this.display = display;
	}

	@Override
	public int getWidth() {
		return 10 * zoom;
	}

	@Override
	public void draw(int x, int y, int h, @NotNull GC gc) {
		final int size = getWidth();
		// The extra 1 shifts the mark down a pixel; for zoom 1 and h 16, top is y + 3 + 1 = y + 4.
		final int top = y + (h - size) / 2 + 1;
		final Color fg = gc.getForeground();
		final Color bg = gc.getBackground();
		final int lineWidth = gc.getLineWidth();
		try {
			final Color green = display.getSystemColor(SWT.COLOR_DARK_GREEN);
			gc.setBackground(green);
			gc.setForeground(green);
			if (filled) {
				gc.fillOval(x, top, size, size);
				gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			}
			else {
				// The outline spans width + 1 pixels, so size - 1 keeps it within the same
				// size-wide square as the filled disc.
				gc.drawOval(x, top, size - 1, size - 1);
			}
			gc.setLineWidth(zoom + 1);
			// For size 10 the check runs from (x+2, top+5) down to (x+4, top+7), then up to (x+7,
			// top+3).
			gc.drawPolyline(new int[]{x + size / 4, top + size / 2, x + size * 2 / 5, top + size * 7 / 10, x + size * 3 / 4, top + size * 3 / 10});
		}
		finally {
			gc.setLineWidth(lineWidth);
			gc.setForeground(fg);
			gc.setBackground(bg);
		}
	}
}
