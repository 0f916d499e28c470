package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the children of a composite in one row of cells: controls, fixed gaps and
 * spacings that take the width left over.
 */
final class RowLayouter extends Layout {
	private final List<Cell> cells = new ArrayList<>();

	@NotNull
	static RowLayouter create(@NotNull final Composite parent) {
		final RowLayouter layouter = new RowLayouter();
		parent.setLayout(layouter);
		return layouter;
	}

	int getCellCount() {
		return cells.size();
	}

	/**
	 * Adds a gap of a fixed width.
	 */
	void addGap(final int width) {
		cells.add(new Cell(null, width, false, Alignment.CENTER));
	}

	/**
	 * Adds a gap at least {@code width} wide that takes the width left over.
	 */
	void addSpacing(final int width) {
		cells.add(new Cell(null, width, true, Alignment.CENTER));
	}

	/**
	 * Adds a gap that takes the width left over.
	 */
	void addFiller() {
		addSpacing(0);
	}

	void addControl(@NotNull final Control control, @NotNull final Alignment alignment) {
		addCell(control, 0, null, alignment);
	}

	/**
	 * @param width
	 *            the minimum width of the cell
	 * @param margins
	 *            the space around the control, or {@code null} for the control's own
	 * @param alignment
	 *            the vertical placement in the row
	 */
	void addCell(@NotNull final Control control, final int width, @Nullable final GridMargins margins, @NotNull final Alignment alignment) {
		if (margins != null) {
			LayoutUtil.setMargins(control, margins);
		}
		cells.add(new Cell(control, width, false, alignment));
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		int width = 0;
		int height = 0;
		for (final Cell cell : cells) {
			width += cell.getWidth();
			if (cell.control != null) {
				height = Math.max(height, LayoutUtil.getCellSize(cell.control).y);
			}
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		final Rectangle area = composite.getClientArea();
		int extra = area.width;
		int growing = 0;
		for (final Cell cell : cells) {
			extra -= cell.getWidth();
			if (cell.growing) {
				growing++;
			}
		}

		int x = area.x;
		for (final Cell cell : cells) {
			int width = cell.getWidth();
			if (cell.growing && extra > 0) {
				width += extra / growing;
			}
			if (cell.control != null) {
				final int height = LayoutUtil.getCellSize(cell.control).y;
				if (cell.alignment == Alignment.FILL) {
					LayoutUtil.setCellBounds(cell.control, x, area.y, width, area.height);
				} else if (cell.alignment == Alignment.END) {
					LayoutUtil.setCellBounds(cell.control, x, area.y + area.height - height, width, height);
				} else {
					LayoutUtil.setCellBounds(cell.control, x, area.y + (area.height - height) / 2, width, height);
				}
			}
			x += width;
		}
	}

	private static final class Cell {
		@Nullable final Control control;
		final int width;
		final boolean growing;
		final Alignment alignment;

		Cell(@Nullable final Control control, final int width, final boolean growing, final Alignment alignment) {
			this.control = control;
			this.width = width;
			this.growing = growing;
			this.alignment = alignment;
		}

		int getWidth() {
			return control != null ? Math.max(width, LayoutUtil.getCellSize(control).x) : width;
		}
	}
}
