/*
 * Shows RowItems in a custom-drawn tree table and can hide rows with a row filter. setItems keeps
 * the full list, and only the items the filter accepts reach the base table. Painting, hover text
 * and the text of copied rows all go to the RowMetrics given to the constructor. selectItems also
 * passes its items through the filter, so it never selects an item the filter rejects.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A custom-drawn tree of {@link RowItem}s in columns. Ctrl+C (Cmd+C) copies the selected rows.
 */
public class TreeViewImpl extends TableBase {

	private final RowMetrics metrics;
	// All items; the tree shows those the row filter accepts.
	private List allItems = new ArrayList();
	@Nullable private Predicate<Object> rowFilter;

	public TreeViewImpl( @NotNull final Composite parent, @NotNull final RowMetrics metrics ) {
		super( parent );
		this.metrics = metrics;

		// Binds MOD1+C (Ctrl, or Cmd on macOS) on the table control to copySelection, which runs
		// as a BackgroundTask.
		Commands.register( new BackgroundTask() {
			@Override
			protected void execute() {
				copySelection();
			}
		}, KeyBinding.of( SWT.MOD1, 'C' ), getTable() );
	}

	@Override
	protected void paintRows( final List rows, final Set selectedItems, final int borderX, final int borderY, final int rowHeight, final boolean drawFocus, final Color foregroundColor, final Color unfocusedForegroundColor, final Color selectionForegroundColor, final Color backgroundColor, final Color unfocusedBackgroundColor, final Color selectionBackgroundColor, final GC gc, final Event paintEvent ) {
		metrics.paint( rows, selectedItems, borderX, rowHeight, drawFocus, foregroundColor, selectionForegroundColor, backgroundColor, selectionBackgroundColor, gc, paintEvent );
	}

	@Override
	protected void collectHoverInfo( final Object item, final int x, final ContentSink writer, final RefStatus tooltipContext ) {
		// The cast assumes that every item given to the tree is a RowItem.
		metrics.collectHoverInfo( (RowItem) item, x, writer, tooltipContext );
	}

	/**
	 * Shows only the items the filter accepts (null: all); {@link #getItems()} gives the items shown.
	 */
	public void setRowFilter( @Nullable final Predicate<Object> filter ) {
		// Filters the full list again without refresh, selection data or update filter, so
		// changing the filter never needs the items to be set again.
		rowFilter = filter;
		super.setItems( shown( allItems ), false, null, null );
	}

	@Override
	public boolean setItems( @NotNull final List items, final boolean refresh, @Nullable final SelectionData selection, @Nullable final UpdateFilter filter ) {
		// The list is kept as given, not copied, so that a later setRowFilter can filter it again.
		allItems = items;
		return super.setItems( shown( items ), refresh, selection, filter );
	}

	/**
	 * Selects those of the items that are shown.
	 */
	@Override
	public void selectItems( final boolean scroll, final Collection items ) {
		// The copy turns the Collection into the List that shown needs; with no filter, this copy
		// is what the base table gets.
		super.selectItems( scroll, shown( new ArrayList( items ) ) );
	}

	@NotNull
	private List shown( @NotNull final List items ) {
		// With no filter, the same list object is returned, not a copy.
		if( rowFilter == null ) return items;

		// For example, a filter that accepts two of five items gives a new two-item list in the
		// original order.
		final List shown = new ArrayList();
		for( final Object item : items ) {
			if( rowFilter.test( item ) ) shown.add( item );
		}
		return shown;
	}

	@Override
	@Nullable
	public RowItem getFocusedObject() {
		return (RowItem) super.getFocusedObject();
	}

	/**
	 * Copies the selected rows to the clipboard, a line per row.
	 */
	public void copySelection() {
		final List selection = getSelection();
		// An empty selection leaves the clipboard unchanged.
		if( selection.isEmpty() ) return;

		final StringBuilder builder = new StringBuilder();
		for( final Object item : selection ) {
			metrics.appendText( (RowItem) item, builder );
			// Every row ends in a newline, the last one as well, so rows "a" and "b" give
			// "a\nb\n".
			builder.append( '\n' );
		}
		AppUi.copyToClipboard( builder.toString() );
	}
}
