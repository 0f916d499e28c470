package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the column state of a table: visible columns, widths and sort columns.
 */
public interface ColumnStateStore
{
	/**
	 * @return the saved sort columns ({@link ColumnSortState}), primary first; empty if none.
	 */
	@NotNull
	List getColumnLayout();

	/**
	 * @return the saved IDs of the visible columns in display order, or null if none were saved.
	 */
	@Nullable
	List getVisibleColumnIds();

	/**
	 * Sets the saved width of the column, if any.
	 */
	void restore( @NotNull UiModelItem column );

	void save( @NotNull List allIds, @NotNull List visibleIds, @Nullable List sortLayout, @NotNull List columnStates );
}
