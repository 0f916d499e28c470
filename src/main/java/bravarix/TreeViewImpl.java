package bravarix;

import java.util.List;
import java.util.Set;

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

	public TreeViewImpl( @NotNull final Composite parent, @NotNull final RowMetrics metrics ) {
		super( parent );
		this.metrics = metrics;

		Commands.register( new BackgroundTask() {
			@Override
			protected void execute() {
				copySelection();
			}
		}, KeyBinding.of( SWT.MOD1, 'C' ), getTable() );
	}

	@Override
	protected void paintRows( final List rows, final Set selectedItems, final int borderX, final int borderY, final int rowHeight, final boolean useDriver, final Color foregroundColor, final Color unfocusedForegroundColor, final Color selectionForegroundColor, final Color backgroundColor, final Color unfocusedBackgroundColor, final Color selectionBackgroundColor, final GC gc, final Event paintEvent ) {
		metrics.paint( rows, selectedItems, borderX, rowHeight, useDriver, foregroundColor, selectionForegroundColor, backgroundColor, selectionBackgroundColor, gc, paintEvent );
	}

	@Override
	protected void collectHoverInfo( final Object item, final int column, final ContentSink writer, final RefStatus tooltipContext ) {
		metrics.collectHoverInfo( (RowItem) item, column, writer, tooltipContext );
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
		if( selection.isEmpty() ) return;

		final StringBuilder builder = new StringBuilder();
		for( final Object item : selection ) {
			metrics.appendText( (RowItem) item, builder );
			builder.append( '\n' );
		}
		AppUi.copyToClipboard( builder.toString() );
	}
}
