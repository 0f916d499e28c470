package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A sort column of a table by its ID, with its order.
 */
public final class ColumnSortState
{
	private final String columnId;
	private final SortOrder sortOrder;

	public ColumnSortState( @NotNull String columnId, @NotNull SortOrder sortOrder )
	{
		this.columnId = columnId;
		this.sortOrder = sortOrder;
	}

	@NotNull
	public String getColumnId()
	{
		return columnId;
	}

	@NotNull
	public SortOrder getSortOrder()
	{
		return sortOrder;
	}
}
