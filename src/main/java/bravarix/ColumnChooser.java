package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows and hides the columns of a {@link DataTable} by their IDs.
 */
public final class ColumnChooser
{
	private final DataTable table;

	public ColumnChooser( @NotNull DataTable table )
	{
		this.table = table;
	}

	/**
	 * @return the IDs of the visible columns in display order.
	 */
	@NotNull
	public List getVisibleColumnIds()
	{
		List<String> result = new ArrayList<>();
		for( ColumnDefinition column : (List<ColumnDefinition>) table.getColumnDefinitions() )
		{
			result.add( column.getId() );
		}
		return result;
	}

	@NotNull
	public List getHiddenColumnIds()
	{
		List visible = getVisibleColumnIds();
		List<String> result = new ArrayList<>();
		for( ColumnDefinition column : (List<ColumnDefinition>) table.getColumnList() )
		{
			if( !visible.contains( column.getId() ) )
			{
				result.add( column.getId() );
			}
		}
		return result;
	}

	/**
	 * @return the column if it was made visible, else null.
	 */
	@Nullable
	public ColumnDefinition setColumnVisible( @NotNull String id, boolean visible )
	{
		List ids = getVisibleColumnIds();
		if( visible )
		{
			ids.add( id );
		}
		else
		{
			ids.remove( id );
		}
		table.setColumns( ids );
		if( !visible )
		{
			return null;
		}
		for( ColumnDefinition column : (List<ColumnDefinition>) table.getColumnList() )
		{
			if( column.getId().equals( id ) )
			{
				return column;
			}
		}
		return null;
	}
}
