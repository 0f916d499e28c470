package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the rich text of a tree's rows as their tooltip contributor writes it: bold text in the bold font, links
 * underlined in the link colour. It keeps where the links of the drawn rows are, so that a click on one is handled
 * and the link under the pointer is drawn as such.
 */
public class ItemRenderer {
	private final TooltipContributor contributor;
	private TreeViewImpl tree;
	private TreeLayouter.Painter painter;
	private ColumnSet columns;
	// The links of the drawn rows
	private final Map<RowItem, List<Link>> links = new WeakHashMap<>();
	// The row whose link the pointer rests on
	@Nullable private RowItem hot;
	// The row being drawn: its top and the GC
	private int rowTop;
	private GC gc;

	public ItemRenderer( @NotNull final TooltipContributor contributor ) {
		this.contributor = contributor;
	}

	void install( @NotNull final TreeViewImpl tree, @NotNull final TreeLayouter.Painter painter, @NotNull final ColumnSet columns ) {
		this.tree = tree;
		this.painter = painter;
		this.columns = columns;
	}

	/**
	 * Draws the row's text in the cell at x, y of the width, placed by the layouter's painter.
	 *
	 * @param clip whether to clip the text at the width
	 */
	public void drawItem( @NotNull final RowItem item, final int x, final int y, final int width, final boolean clip, @NotNull final Event event ) {
		final Rectangle clipping = event.gc.getClipping();
		if( clip ) event.gc.setClipping( clipping.intersection( new Rectangle( x, y, width, tree.getRowHeight() ) ) );
		gc = event.gc;
		rowTop = y;
		try {
			painter.paint( item, x + columns.getInset(), y, this, tree, item == hot, event.gc );
		}
		finally {
			event.gc.setClipping( clipping );
		}
	}

	/**
	 * Draws the text of the row being drawn from x, with its middle at y of the row.
	 *
	 * @return the right of the text
	 */
	public int drawAt( @NotNull final RowItem item, @NotNull final Point point ) {
		final Runs runs = new Runs();
		contributor.writeTooltip( item, item == hot, runs );
		final Font font = gc.getFont();
		final Color foreground = gc.getForeground();
		final List<Link> itemLinks = new ArrayList<>();
		int x = point.x;
		try {
			for( final Run run : runs.runs ) {
				gc.setFont( run.bold ? AppUi.getResources().getBoldFont() : font );
				gc.setForeground( run.link != null ? gc.getDevice().getSystemColor( SWT.COLOR_LINK_FOREGROUND ) : foreground );
				final Point extent = gc.textExtent( run.text );
				final int top = rowTop + point.y - extent.y / 2;
				gc.drawText( run.text, x, top, true );
				if( run.link != null ) {
					gc.drawLine( x, top + extent.y - 1, x + extent.x, top + extent.y - 1 );
					itemLinks.add( new Link( x, x + extent.x, run.link ) );
				}
				x += extent.x;
			}
		}
		finally {
			gc.setFont( font );
			gc.setForeground( foreground );
		}
		links.put( item, itemLinks );
		return x;
	}

	/**
	 * Writes the row's text.
	 */
	void writeText( @NotNull final RowItem item, @NotNull final ContentSink sink ) {
		contributor.writeTooltip( item, false, sink );
	}

	/**
	 * @return the target of the link at the point of the tree, or null
	 */
	@Nullable
	String linkAt( final int x, final int y ) {
		final RefRoot hit = tree.getHitInfo( x, y );
		final List<Link> itemLinks = hit != null ? links.get( hit.first ) : null;
		if( itemLinks != null ) {
			for( final Link link : itemLinks ) {
				if( link.left <= x && x < link.right ) return link.target;
			}
		}
		return null;
	}

	/**
	 * Follows the pointer: the row whose link it rests on is redrawn with that link hot.
	 */
	void track( final int x, final int y ) {
		final RefRoot hit = tree.getHitInfo( x, y );
		final RowItem item = linkAt( x, y ) != null ? (RowItem) hit.first : null;
		if( item != hot ) {
			hot = item;
			tree.getTable().setCursor( item != null ? tree.getTable().getDisplay().getSystemCursor( SWT.CURSOR_HAND ) : null );
			tree.refresh();
		}
	}

	/**
	 * Redraws all rows.
	 */
	public void invalidate() {
		tree.refresh();
	}

	private static final class Run {
		final String text;
		final boolean bold;
		@Nullable final String link;

		Run( @NotNull final String text, final boolean bold, @Nullable final String link ) {
			this.text = text;
			this.bold = bold;
			this.link = link;
		}
	}

	private static final class Link {
		final int left;
		final int right;
		final String target;

		Link( final int left, final int right, @NotNull final String target ) {
			this.left = left;
			this.right = right;
			this.target = target;
		}
	}

	/**
	 * Collects the runs of a row's text.
	 */
	private static final class Runs implements ContentSink {
		final List<Run> runs = new ArrayList<>();
		private boolean bold;

		private void add( @NotNull final String text, final boolean bold, @Nullable final String link ) {
			if( !text.isEmpty() ) runs.add( new Run( text, bold, link ) );
		}

		@Override
		public void appendText( @NotNull final String text ) {
			add( text, bold, null );
		}

		@Override
		public void appendBold( @NotNull final String text ) {
			add( text, true, null );
		}

		@Override
		public void appendItalic( @NotNull final String text ) {
			add( text, bold, null );
		}

		@Override
		public void appendNoWrap( @NotNull final String text ) {
			add( text, bold, null );
		}

		@Override
		public void appendLink( @NotNull final String text, @NotNull final String target ) {
			add( text, bold, target );
		}

		@Override
		public void appendBreaks( final int count ) {
			add( " ", bold, null );
		}

		@Override
		public void setBold( final boolean bold ) {
			this.bold = bold;
		}

		@Override
		public void setMonospace( final boolean monospace ) {
		}

		@Override
		public void space( final int count ) {
			add( " ".repeat( count ), bold, null );
		}
	}
}
