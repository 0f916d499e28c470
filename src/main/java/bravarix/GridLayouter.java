package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the children of a composite in a grid of fixed, preferred-size and filling
 * columns and rows. Each placed control fills its cell; hidden controls take no space in
 * preferred-size columns and rows.
 */
public final class GridLayouter extends Layout {
	private static final int FILL = -1;
	private static final int PREFERRED = -2;

	private final List<Integer> columns = new ArrayList<>();
	private final List<Integer> rows = new ArrayList<>();
	private final List<Control> controls = new ArrayList<>();
	private final List<Point> cells = new ArrayList<>();
	private boolean horizontalFill;
	private boolean verticalFill;

	public GridLayouter() {
	}

	/**
	 * The form of a property editor: it keeps controls of {@code parent}, a panel a
	 * {@link GridHelper} lays out, with their grid data (see {@link GridHelper#add(GridLayouter)}).
	 */
	public GridLayouter(@NotNull final Composite parent) {
	}

	@NotNull
	public static GridLayouter create(@NotNull final Composite parent) {
		final GridLayouter layouter = new GridLayouter();
		parent.setLayout(layouter);
		return layouter;
	}

	/**
	 * @return the index of the new column
	 */
	public int addFixedColumn(final int width) {
		return add(columns, width);
	}

	/**
	 * Adds a column that takes the width left over.
	 *
	 * @return the index of the new column
	 */
	public int addFillColumn() {
		return add(columns, FILL);
	}

	/**
	 * Adds a column as wide as its widest control.
	 *
	 * @return the index of the new column
	 */
	public int addPreferredColumn() {
		return add(columns, PREFERRED);
	}

	public int addFixedRow(final int height) {
		return add(rows, height);
	}

	public int addFillRow() {
		return add(rows, FILL);
	}

	public int addPreferredRow() {
		return add(rows, PREFERRED);
	}

	public void place(@NotNull final Control control, final int row, final int column) {
		controls.add(control);
		cells.add(new Point(column, row));
	}

	/**
	 * Starts a row; {@link #getCurrentRow()} is its index.
	 */
	public void newRow() {
		addPreferredRow();
	}

	/**
	 * Ends the current row and starts the next.
	 */
	public void endRow() {
		newRow();
	}

	public int getCurrentRow() {
		return rows.size() - 1;
	}

	/**
	 * Controls added from now on fill the width.
	 */
	public void setHorizontalFill() {
		horizontalFill = true;
	}

	/**
	 * Controls added from now on fill the height.
	 */
	public void setVerticalFill() {
		verticalFill = true;
	}

	public void add(@NotNull final Control control, final int column, final int row) {
		control.setLayoutData(new GridData(horizontalFill ? SWT.FILL : SWT.BEGINNING, verticalFill ? SWT.FILL : SWT.CENTER, horizontalFill, verticalFill));
		place(control, row, column);
	}

	/**
	 * Adds the widget's label, if it has one, and below it its control.
	 */
	public void addWidget(@NotNull final Widget widget, final int column, final int row) {
		if (widget.label != null) {
			widget.label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			place(widget.label, row, column);
		}
		add(widget.control, column, row);
	}

	/**
	 * @return the controls in the order they were placed
	 */
	@NotNull
	List<Control> getControls() {
		return controls;
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		final int width = wHint != SWT.DEFAULT ? wHint : sum(getSizes(columns, true, -1));
		final int height = hHint != SWT.DEFAULT ? hHint : sum(getSizes(rows, false, -1));
		return new Point(width, height);
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		final Rectangle area = composite.getClientArea();
		final int[] widths = getSizes(columns, true, area.width);
		final int[] heights = getSizes(rows, false, area.height);
		for (int i = 0; i < controls.size(); i++) {
			final Point cell = cells.get(i);
			LayoutUtil.setCellBounds(controls.get(i),
					area.x + sum(widths, cell.x), area.y + sum(heights, cell.y), widths[cell.x], heights[cell.y]);
		}
	}

	/**
	 * @param available
	 *            the space to fill, or -1 for the preferred sizes
	 */
	private int[] getSizes(final List<Integer> specs, final boolean horizontal, final int available) {
		final int[] sizes = new int[specs.size()];
		int fillCount = 0;
		for (int i = 0; i < sizes.length; i++) {
			final int spec = specs.get(i);
			if (spec >= 0) {
				sizes[i] = spec;
				continue;
			}
			if (spec == FILL) {
				fillCount++;
			}
			for (int c = 0; c < controls.size(); c++) {
				final Point cell = cells.get(c);
				if ((horizontal ? cell.x : cell.y) == i && controls.get(c).getVisible()) {
					final Point size = LayoutUtil.getCellSize(controls.get(c));
					sizes[i] = Math.max(sizes[i], horizontal ? size.x : size.y);
				}
			}
		}

		if (available >= 0 && fillCount > 0) {
			final int extra = (available - sum(sizes)) / fillCount;
			for (int i = 0; i < sizes.length; i++) {
				if (specs.get(i) == FILL) {
					sizes[i] = Math.max(0, sizes[i] + extra);
				}
			}
		}
		return sizes;
	}

	private static int add(final List<Integer> specs, final int spec) {
		specs.add(spec);
		return specs.size() - 1;
	}

	private static int sum(final int[] sizes) {
		return sum(sizes, sizes.length);
	}

	private static int sum(final int[] sizes, final int count) {
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += sizes[i];
		}
		return sum;
	}
}
