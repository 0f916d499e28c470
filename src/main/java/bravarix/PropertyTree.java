package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * A table of objects, a row each: the key column shows what {@link #configureNode} writes into its
 * cell, the value column what {@link #configureNodeAt} writes; the rows are in the order of
 * {@link #compareProperties}, and a read-only row shows grayed.
 */
abstract class PropertyTree {
	private final String name;

	/**
	 * @param name the name of the view, the title of its key column
	 */
	protected PropertyTree(@NotNull final String name) {
		this.name = name;
	}

	/**
	 * Fills the key cell of the row.
	 */
	protected void configureNode(@NotNull final Object data, @NotNull final TableCell sink) {
	}

	/**
	 * Compares two rows for their order in the table.
	 */
	public abstract int compareProperties(@NotNull Object propertyA, @NotNull Object propertyB, boolean leaf);

	/**
	 * Fills the cell of the row in the column of the model index (1, the value column).
	 */
	public abstract void configureNodeAt(@NotNull Object data, int modelIndex, @NotNull TableCell sink);

	/**
	 * Compares the key cells of two rows, ignoring case.
	 */
	int compare(@NotNull final Object a, @NotNull final Object b, final boolean top) {
		return cell(a, 0).getText().compareToIgnoreCase(cell(b, 0).getText());
	}

	/**
	 * Creates the table showing the rows.
	 */
	@NotNull
	DataTable createTable(@NotNull final List<?> rows, @NotNull final Composite parent) {
		final DataTable table = new DataTable(false, parent);
		table.setSingleSelect();
		table.addColumn(new Column(name, 0));
		table.addColumn(new Column("Value", 1));
		table.setVisibleSize(15, 90);
		final List<Object> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> compareProperties(a, b, true));
		table.setRows(sorted);
		return table;
	}

	@NotNull
	private TableCell cell(@NotNull final Object data, final int modelIndex) {
		final TableCell cell = new TableCell();
		fill(data, modelIndex, cell);
		return cell;
	}

	private void fill(@NotNull final Object data, final int modelIndex, @NotNull final TableCell cell) {
		if (modelIndex == 0) {
			configureNode(data, cell);
		} else {
			configureNodeAt(data, modelIndex, cell);
		}
	}

	private final class Column extends ColumnDefinition {
		private final int modelIndex;

		Column(@NotNull final String id, final int modelIndex) {
			super(id);
			this.modelIndex = modelIndex;
		}

		@Override
		protected void update(@NotNull final Object row, @NotNull final TableCell cell) {
			fill(row, modelIndex, cell);
		}

		@Override
		public void update(@NotNull final TableItem item, final int columnIndex, @NotNull final Object row) {
			item.setText(columnIndex, cell(row, modelIndex).getText());
			item.setForeground(columnIndex, cell(row, 0).isReadOnly() ? item.getDisplay().getSystemColor(SWT.COLOR_GRAY) : null);
		}
	}
}
