package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A cell of a {@link DataTable} at a point: its row, its column and the point, x relative to the
 * table and y relative to the row.
 */
public final class CellInfo
{
	public final Object row;
	public final ColumnDefinition column;
	public final int x;
	public final int y;

	public CellInfo( @NotNull Object row, @NotNull ColumnDefinition column, int x, int y )
	{
		this.row = row;
		this.column = column;
		this.x = x;
		this.y = y;
	}
}
