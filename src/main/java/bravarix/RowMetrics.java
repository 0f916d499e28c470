package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the columns of a {@link TreeViewImpl} side by side and paints, copies and describes its
 * rows cell by cell. Each column gets the width it measures; the fill column gets the rest.
 */
public class RowMetrics {
	/**
	 * The height of a row at scale 1.
	 */
	public static final int baseHeight = 16;
	private static final int GAP = 6;

	private final List<BaseColumnRenderer> columns;
	private final BaseColumnRenderer fillColumn;
	private int[] lefts = new int[0];
	private int[] widths = new int[0];

	/**
	 * @param fillColumn the column of {@code columns} that takes the width left over
	 */
	public RowMetrics( @NotNull final List columns, @NotNull final BaseColumnRenderer fillColumn ) {
		this.columns = new ArrayList<>( columns );
		this.fillColumn = fillColumn;
	}

	/**
	 * A layout of the same columns.
	 */
	protected RowMetrics( @NotNull final RowMetrics metrics ) {
		this( metrics.columns, metrics.fillColumn );
	}

	/**
	 * @return whether the row is drawn across the columns by {@link #paintSpanning}; the columns neither measure nor
	 * paint it
	 */
	boolean isSpanning( @NotNull final RowItem item ) {
		return false;
	}

	void paintSpanning( @NotNull final RowItem item, final int y, final int width, final int rowHeight, @NotNull final GC gc, @NotNull final Event event ) {
	}

	void paint( @NotNull final List rows, @NotNull final Set selectedItems, final int width, final int rowHeight, final boolean drawFocus,
			final Color foreground, final Color selectionForeground, final Color background, final Color selectionBackground,
			@NotNull final GC gc, @NotNull final Event event ) {
		final List columnRows = new ArrayList();
		for( final Object row : rows ) {
			if( !isSpanning( (RowItem) row ) ) columnRows.add( row );
		}
		final ItemList items = new ItemList( columnRows );
		final int n = columns.size();
		lefts = new int[n];
		widths = new int[n];
		int used = 0;
		for( int i = 0; i < n; i++ ) {
			final BaseColumnRenderer column = columns.get( i );
			// Each column is measured, as that also prepares it for the paint.
			final int measured = column.measureWidth( items, width, true, gc, event.display, event );
			widths[i] = column == fillColumn ? 0 : Math.max( 0, measured );
			used += widths[i] + ( i > 0 ? GAP : 0 );
		}
		for( int i = 0; i < n; i++ ) {
			if( columns.get( i ) == fillColumn ) widths[i] = Math.max( 0, width - used );
			lefts[i] = i > 0 ? lefts[i - 1] + widths[i - 1] + GAP : 0;
		}

		final Rectangle clipping = gc.getClipping();
		try {
			// The index of the row in items
			int index = 0;
			for( int row = 0; row < rows.size(); row++ ) {
				final RowItem item = (RowItem) rows.get( row );
				final boolean selected = selectedItems.contains( item );
				final int y = row * rowHeight;
				final Color bg = selected ? selectionBackground : background;
				final Color fg = selected ? selectionForeground : foreground;
				gc.setClipping( clipping );
				gc.setBackground( bg );
				gc.fillRectangle( 0, y, width, rowHeight );
				if( isSpanning( item ) ) {
					gc.setClipping( clipping.intersection( new Rectangle( 0, y, width, rowHeight ) ) );
					gc.setForeground( fg );
					paintSpanning( item, y, width, rowHeight, gc, event );
					continue;
				}
				for( int i = 0; i < n; i++ ) {
					gc.setClipping( clipping.intersection( new Rectangle( lefts[i], y, widths[i], rowHeight ) ) );
					gc.setForeground( fg );
					columns.get( i ).paintItem( item, items, width, lefts[i], index, y, widths[i], widths[i], rowHeight,
							selected, drawFocus, drawFocus, bg, fg, gc, event.display, event );
				}
				index++;
			}
		}
		finally {
			gc.setClipping( clipping );
			for( final BaseColumnRenderer column : columns ) {
				column.reset();
			}
		}
	}

	/**
	 * Writes the tooltip of the cell at x, as last painted.
	 */
	void collectHoverInfo( @NotNull final RowItem item, final int x, @NotNull final ContentSink sink, @NotNull final RefStatus status ) {
		for( int i = 0; i < lefts.length; i++ ) {
			if( lefts[i] <= x && x < lefts[i] + widths[i] ) {
				columns.get( i ).drawRefs( item, x - lefts[i], sink, status );
				return;
			}
		}
	}

	/**
	 * Appends the texts of the row's cells, separated by tabs.
	 */
	void appendText( @NotNull final RowItem item, @NotNull final StringBuilder builder ) {
		for( int i = 0; i < columns.size(); i++ ) {
			if( i > 0 ) builder.append( '\t' );
			columns.get( i ).appendItem( item, builder );
		}
	}
}
