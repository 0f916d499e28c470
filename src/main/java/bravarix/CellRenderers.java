package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Fills table cells with values of common kinds.
 */
public final class CellRenderers
{
	private CellRenderers()
	{
	}

	public static void renderPath( @NotNull String path, @NotNull TableCell cell )
	{
		cell.setText( path );
	}
}
