package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a {@link DataTable}: fills the cell of a row and compares rows for sorting.
 */
public abstract class ColumnDefinition
{
	private final String id;

	protected ColumnDefinition( @NotNull String id )
	{
		this.id = id;
	}

	/**
	 * Fills the cell for the given row.
	 */
	protected abstract void update( @NotNull Object row, @NotNull TableCell cell );

	@NotNull
	public String getId()
	{
		return id;
	}

	public boolean isRightAligned()
	{
		return false;
	}

	public boolean isResizable()
	{
		return true;
	}

	public void attach( @NotNull DataTable table )
	{
	}

	public void detach( @NotNull DataTable table )
	{
	}

	@Nullable
	public SortOrder getDefaultSortOrder()
	{
		return null;
	}

	/**
	 * The cell text, as copied to the clipboard.
	 */
	public String getText( @NotNull Object row )
	{
		return cellText( row );
	}

	public int compare( @NotNull Object row1, @NotNull Object row2, boolean ascending )
	{
		int result = cellText( row1 ).compareToIgnoreCase( cellText( row2 ) );
		return ascending ? result : -result;
	}

	public void update( @NotNull TableItem item, int columnIndex, @NotNull Object row )
	{
		item.setText( columnIndex, cellText( row ) );
	}

	/**
	 * Owner-draw hooks; the native table measures and draws the cell text.
	 */
	public void measure( @NotNull Event event, @NotNull Object row )
	{
	}

	public void paint( @NotNull Event event, @NotNull Object row )
	{
	}

	public void fillTooltip( @NotNull Object row, @Nullable Integer x, @NotNull ContentWriter writer )
	{
		writer.appendText( cellText( row ) );
	}

	@NotNull
	private String cellText( @NotNull Object row )
	{
		TableCell cell = new TableCell();
		update( row, cell );
		return cell.getText();
	}
}
