package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selection of a table one page up.
 */
final class PageUpCommand extends BackgroundTask
{
	private final DataTable table;

	PageUpCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.selectRow( Math.max( 0, table.getMinSelectionIndex() - table.getVisibleRowCount() ) );
	}
}
