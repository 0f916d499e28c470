package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the selected rows of a table to the clipboard.
 */
final class CopyCommand extends BackgroundTask
{
	private final DataTable table;

	CopyCommand( @NotNull DataTable table )
	{
		this.table = table;
	}

	@Override
	protected void execute()
	{
		table.copySelection();
	}
}
