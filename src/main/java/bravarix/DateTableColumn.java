/*
 * Base for table columns that show a date: subclasses supply a row's date, update writes it
 * through the formatter or leaves the cell empty, and compare orders rows by that date.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column showing a date per row; it sorts by the date.
 */
public abstract class DateTableColumn extends ColumnDefinition
{
	private final DateFormatter dateFormat;

	protected DateTableColumn( @NotNull String id, @NotNull DateFormatter dateFormat )
	{
		super( id );
		this.dateFormat = dateFormat;
	}

	@Nullable
	protected abstract Date getDate( @NotNull Object row );

	@Override
	protected void update( @NotNull Object row, @NotNull TableCell cell )
	{
		Date date = getDate( row );
		cell.setText( date != null ? dateFormat.format( date ) : "" );
	}

	@Override
	public int compare( @NotNull Object row1, @NotNull Object row2, boolean ascending )
	{
		Date date1 = getDate( row1 );
		Date date2 = getDate( row2 );
		// A null date sorts before any date, and two nulls are equal; e.g. null against a date
		// gives -1, which becomes 1 when descending.
		int result = date1 == null ? ( date2 == null ? 0 : -1 ) : date2 == null ? 1 : date1.compareTo( date2 );
		return ascending ? result : -result;
	}
}
