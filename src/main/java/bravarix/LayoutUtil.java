package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Layout data of single controls, as {@link GridLayouter} and {@link RowLayouter} use it.
 */
public final class LayoutUtil {
	private static final String MARGINS_KEY = "layout.margins";
	private static final String PREFERRED_SIZE_KEY = "layout.preferredSize";
	private static final GridMargins NO_MARGINS = new GridMargins(0, 0);

	/**
	 * Sets the space a layouter keeps around {@code control}.
	 */
	public static void setMargins(@NotNull final Control control, @NotNull final GridMargins margins) {
		control.setData(MARGINS_KEY, margins);
	}

	/**
	 * @return the size set by {@link #setPreferredSize}, else the control's computed size
	 */
	@NotNull
	public static Point getPreferredSize(@NotNull final Control control) {
		final Point size = (Point) control.getData(PREFERRED_SIZE_KEY);
		return size != null ? size : control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	public static void setPreferredSize(@NotNull final Control control, @NotNull final Point size) {
		control.setData(PREFERRED_SIZE_KEY, size);
	}

	/**
	 * @return the preferred size plus the margins
	 */
	@NotNull
	static Point getCellSize(@NotNull final Control control) {
		final Point size = getPreferredSize(control);
		final GridMargins margins = getMargins(control);
		return new Point(size.x + margins.left + margins.right, size.y + margins.top + margins.bottom);
	}

	/**
	 * Places {@code control} in the given cell, inside its margins.
	 */
	static void setCellBounds(@NotNull final Control control, final int x, final int y, final int width, final int height) {
		final GridMargins margins = getMargins(control);
		control.setBounds(x + margins.left, y + margins.top,
				Math.max(0, width - margins.left - margins.right), Math.max(0, height - margins.top - margins.bottom));
	}

	@NotNull
	private static GridMargins getMargins(@NotNull final Control control) {
		final GridMargins margins = (GridMargins) control.getData(MARGINS_KEY);
		return margins != null ? margins : NO_MARGINS;
	}
}
