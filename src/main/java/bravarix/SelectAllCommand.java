/*
 * A BackgroundTask whose execute selects every row of the given table through selectAllRows.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Selects all rows of a table.
 */
final class SelectAllCommand extends BackgroundTask
{
	private final DataTable table;

	SelectAllCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.selectAllRows();
	}
}
