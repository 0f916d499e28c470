package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays the text of a tree's rows out: the painter places each row's text in its row; the links in the text follow
 * the pointer, and a click on one goes to the refresher.
 */
final class TreeLayouter {
	private TreeLayouter() {
	}

	static void install( @NotNull final TreeViewImpl tree, @NotNull final RowRefresher refresher, @NotNull final ItemRenderer renderer, @NotNull final ViewHost host,
	                     @NotNull final ColumnSet columns, @NotNull final Painter painter ) {
		renderer.install( tree, painter, columns );
		final Control table = tree.getTable();
		table.addListener( SWT.MouseMove, event -> renderer.track( event.x, event.y ) );
		table.addListener( SWT.MouseUp, event -> {
			final String target = event.button == 1 ? renderer.linkAt( event.x, event.y ) : null;
			if( target != null ) refresher.linkActivated( target );
		} );
	}

	/**
	 * Places the text of a row.
	 */
	interface Painter {
		/**
		 * @param x       the left of the text
		 * @param y       the top of the row
		 * @param drawer  draws the text
		 * @param tree    the tree
		 * @param hot     whether the pointer rests on a link of the row
		 * @param surface the GC drawn on
		 * @return the right of the text
		 */
		int paint( @NotNull RowItem item, int x, int y, @NotNull ItemRenderer drawer, @NotNull TreeViewImpl tree, boolean hot, @NotNull GC surface );
	}
}
