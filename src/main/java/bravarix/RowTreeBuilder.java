/*
 * Draws each ref header row of the revisions panel across all the columns: first a marker that
 * shows whether the ref is expanded, then the panel renderer's drawing of the header. Other rows
 * go to the inherited column painting, tooltip and text copying.
 */
package bravarix;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * The rows of the revisions panel's tree: a ref header is drawn across the columns, with a marker that tells
 * whether it is expanded; the other rows cell by cell.
 */
final class RowTreeBuilder extends RowMetrics {
	private static final int INDENT = 4;

	private final BlamePanel panel;

	RowTreeBuilder( @NotNull final BlamePanel panel, @NotNull final RowMetrics metrics ) {
		super( metrics );
		this.panel = panel;
	}

	@Override
	boolean isSpanning( @NotNull final RowItem item ) {
		return item instanceof RefHeader;
	}

	@Override
	void paintSpanning( @NotNull final RowItem item, final int y, final int width, final int rowHeight, @NotNull final GC gc, @NotNull final Event event ) {
		final String marker = panel.expandedRefs.contains( ( (RefHeader) item ).getRef() ) ? "\u25be" : "\u25b8";
		// Centres the marker in the row; for example, a row height of 16 and a font height of 12
		// give y + 2.
		gc.drawString( marker, INDENT, y + ( rowHeight - gc.getFontMetrics().getHeight() ) / 2, true );
		// The header starts INDENT past the marker, which itself sits INDENT in, so with a marker
		// 6 wide x is 2*4+6 = 14.
		final int x = 2 * INDENT + gc.stringExtent( marker ).x;
		panel.renderer.drawItem( item, x, y, width - x, true, event );
	}

	@Override
	void collectHoverInfo( @NotNull final RowItem item, final int x, @NotNull final ContentSink sink, @NotNull final RefStatus status ) {
		if( item instanceof RefHeader ) panel.renderer.writeText( item, sink );
		else super.collectHoverInfo( item, x, sink, status );
	}

	@Override
	void appendText( @NotNull final RowItem item, @NotNull final StringBuilder builder ) {
		if( item instanceof RefHeader ) {
			// Headers have no cells, so the copied text comes from the renderer's writeText, the
			// same text their tooltip shows.
			final ContentWriter writer = new ContentWriter();
			panel.renderer.writeText( item, writer );
			builder.append( writer.getText() );
		}
		else super.appendText( item, builder );
	}
}
