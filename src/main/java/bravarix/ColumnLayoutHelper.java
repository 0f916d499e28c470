package bravarix;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the columns of a {@link DataTable} in place of packing them.
 */
public interface ColumnLayoutHelper
{
	void layout( @NotNull Table table, @NotNull ColumnModel columns );

	boolean shouldComputeWidth( int columnIndex, @NotNull TableColumn column );
}
