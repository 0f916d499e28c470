package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selection of a table one page down.
 */
final class PageDownCommand extends BackgroundTask
{
	private final DataTable table;

	PageDownCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.selectRow( table.getMinSelectionIndex() + table.getVisibleRowCount() );
	}
}
