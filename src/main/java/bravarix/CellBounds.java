package bravarix;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * The row of a {@link DataTable} cell with the cell's bounds.
 */
public final class CellBounds
{
	public final Object row;
	public final Rectangle bounds;

	public CellBounds( @NotNull Object row, @NotNull Rectangle bounds )
	{
		this.row = row;
		this.bounds = bounds;
	}
}
