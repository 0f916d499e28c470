/*
 * Stores column state as flat strings in ColumnSettings: the visible IDs as one comma-joined
 * value, the sort columns as comma-joined "id:ORDER" entries, and for each column an "<id>.width"
 * and "<id>.charWidth" pair. save writes these keys and the getters and restore parse them back,
 * so both sides must agree on this format.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the column state of a table in its {@link ColumnSettings}.
 */
public final class ColumnSettingsStore implements ColumnStateStore
{
	private static final String KEY_VISIBLE = "visibleColumns";
	private static final String KEY_SORT = "sortColumns";

	private final ColumnSettings settings;

	public ColumnSettingsStore( @NotNull ColumnSettings settings )
	{
		this.settings = settings;
	}

	@Override
	@NotNull
	public List getColumnLayout()
	{
		List result = new ArrayList();
		for( String entry : split( settings.get( KEY_SORT ) ) )
		{
			// Splitting at the last colon reads "date:descending" as ID "date" and order
			// descending; each entry needs a colon and an order name that SortOrder.valueOf
			// accepts.
			int colon = entry.lastIndexOf( ':' );
			result.add( new ColumnSortState( entry.substring( 0, colon ), SortOrder.valueOf( entry.substring( colon + 1 ) ) ) );
		}
		return result;
	}

	@Override
	@Nullable
	public List getVisibleColumnIds()
	{
		String value = settings.get( KEY_VISIBLE );
		return value != null ? split( value ) : null;
	}

	@Override
	public void restore( @NotNull UiModelItem column )
	{
		String width = settings.get( column.id + ".width" );
		String charWidth = settings.get( column.id + ".charWidth" );
		// A column missing either value keeps its current width.
		if( width != null && charWidth != null )
		{
			column.setWidth( Integer.parseInt( width ), Integer.parseInt( charWidth ) );
		}
	}

	@Override
	public void save( @NotNull List allIds, @NotNull List visibleIds, @Nullable List sortLayout, @NotNull List columnStates )
	{
		settings.put( KEY_VISIBLE, String.join( ",", (List<String>) visibleIds ) );
		// A null sort layout leaves any stored sort columns as they were.
		if( sortLayout != null )
		{
			List<String> entries = new ArrayList<>();
			for( ColumnSortState state : (List<ColumnSortState>) sortLayout )
			{
				entries.add( state.getColumnId() + ":" + state.getSortOrder().name() );
			}
			settings.put( KEY_SORT, String.join( ",", entries ) );
		}
		for( UiModelItem column : (List<UiModelItem>) columnStates )
		{
			settings.put( column.id + ".width", Integer.toString( column.getWidth( column.getCharWidth() ) ) );
			settings.put( column.id + ".charWidth", Integer.toString( column.getCharWidth() ) );
		}
	}

	@NotNull
	private static List<String> split( @Nullable String value )
	{
		// Null or empty text gives an empty list, and "a,b" gives [a, b]; either way the list can
		// be changed.
		return value == null || value.isEmpty() ? new ArrayList<>() : new ArrayList<>( Arrays.asList( value.split( "," ) ) );
	}
}
