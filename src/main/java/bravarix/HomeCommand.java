package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the first row of a table.
 */
final class HomeCommand extends BackgroundTask
{
	private final DataTable table;

	HomeCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.selectRow( 0 );
	}
}
