package bravarix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sorts the rows of a {@link DataTable} by its sort columns, the primary one first. A click on a
 * column header makes it the primary sort column, or reverses its order if it already is.
 */
public final class TableSorter
{
	private final Table table;
	private final Runnable onResort;
	private final Map<TableColumn, SortOrder> sortOrders = new LinkedHashMap<>();

	public TableSorter( @NotNull Table table, @NotNull Runnable onResort )
	{
		this.table = table;
		this.onResort = onResort;
	}

	/**
	 * Lets a click on the column's header sort by it.
	 */
	public void addColumn( @NotNull TableColumn column )
	{
		column.addListener( SWT.Selection, ( event ) ->
		{
			SortOrder order = sortOrders.get( column );
			boolean primary = !sortOrders.isEmpty() && sortOrders.keySet().iterator().next() == column;
			if( primary )
			{
				order = order == SortOrder.ascending ? SortOrder.descending : SortOrder.ascending;
			}
			else if( order == null )
			{
				order = SortOrder.ascending;
			}
			Map<TableColumn, SortOrder> others = new LinkedHashMap<>( sortOrders );
			others.remove( column );
			sortOrders.clear();
			sortOrders.put( column, order );
			sortOrders.putAll( others );
			apply();
		} );
	}

	public int compare( @NotNull Object row1, @NotNull Object row2 )
	{
		for( Map.Entry<TableColumn, SortOrder> entry : sortOrders.entrySet() )
		{
			ColumnDefinition column = (ColumnDefinition) entry.getKey().getData( DataTable.KEY_COLUMN_DEFINITION );
			int result = column.compare( row1, row2, entry.getValue() == SortOrder.ascending );
			if( result != 0 )
			{
				return result;
			}
		}
		return 0;
	}

	@NotNull
	public List getSortColumns()
	{
		return new ArrayList( sortOrders.keySet() );
	}

	@Nullable
	public SortOrder getSortOrder( @NotNull TableColumn column )
	{
		return sortOrders.get( column );
	}

	/**
	 * Appends the column to the sort columns, or changes its order.
	 */
	public void setSortOrder( @NotNull TableColumn column, @NotNull SortOrder order )
	{
		sortOrders.put( column, order );
	}

	public void clear()
	{
		sortOrders.clear();
	}

	public void removeColumns( @NotNull List columns )
	{
		sortOrders.keySet().removeAll( columns );
	}

	/**
	 * Shows the primary sort column in the header and sorts the rows.
	 */
	public void apply()
	{
		if( sortOrders.isEmpty() )
		{
			table.setSortColumn( null );
			table.setSortDirection( SWT.NONE );
		}
		else
		{
			Map.Entry<TableColumn, SortOrder> primary = sortOrders.entrySet().iterator().next();
			table.setSortColumn( primary.getKey() );
			table.setSortDirection( primary.getValue() == SortOrder.ascending ? SWT.UP : SWT.DOWN );
		}
		onResort.run();
	}
}
