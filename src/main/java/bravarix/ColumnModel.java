package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a {@link DataTable} with their states, in the order they were added, and the
 * display order of the visible ones.
 */
public final class ColumnModel
{
	private final Map<ColumnDefinition, UiModelItem> states = new LinkedHashMap<>();
	private final List<ColumnDefinition> visibleOrder = new ArrayList<>();

	public void add( @NotNull ColumnDefinition column, boolean visible )
	{
		add( column, visible, 0 );
	}

	public void add( @NotNull ColumnDefinition column, boolean visible, int width )
	{
		states.put( column, new UiModelItem( column.getId(), visible, width ) );
		if( visible )
		{
			visibleOrder.add( column );
		}
	}

	@NotNull
	public Collection getColumnDefinitions()
	{
		return Collections.unmodifiableCollection( states.keySet() );
	}

	@NotNull
	public UiModelItem getState( @NotNull ColumnDefinition column )
	{
		return Assertions.notNull( states.get( column ) );
	}

	/**
	 * Takes the visible columns and the widths saved in the store.
	 */
	public void addSource( @NotNull ColumnStateStore store )
	{
		List ids = store.getVisibleColumnIds();
		if( ids != null )
		{
			setVisibleColumns( ids );
		}
		for( UiModelItem state : states.values() )
		{
			store.restore( state );
		}
	}

	@NotNull
	public List getColumnStates()
	{
		return new ArrayList( states.values() );
	}

	/**
	 * Shows the columns of the given IDs in this order and hides all others; unknown IDs are
	 * skipped.
	 */
	public void setVisibleColumns( @NotNull List columnIds )
	{
		visibleOrder.clear();
		for( String id : (List<String>) columnIds )
		{
			for( ColumnDefinition column : states.keySet() )
			{
				if( column.getId().equals( id ) && !visibleOrder.contains( column ) )
				{
					visibleOrder.add( column );
				}
			}
		}
		for( Map.Entry<ColumnDefinition, UiModelItem> entry : states.entrySet() )
		{
			entry.getValue().visible = visibleOrder.contains( entry.getKey() );
		}
	}

	@NotNull
	public List getVisibleColumns()
	{
		return new ArrayList( visibleOrder );
	}
}
