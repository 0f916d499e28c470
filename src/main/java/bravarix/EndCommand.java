package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the last row of a table.
 */
final class EndCommand extends BackgroundTask
{
	private final DataTable table;

	EndCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.selectRow( table.getRowCount() - 1 );
	}
}
