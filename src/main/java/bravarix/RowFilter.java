package bravarix;

import java.util.Locale;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The filter field above a tree. While the filter is active and its text is not empty, the tree shows only the rows
 * the matcher accepts; the matcher tests the row's texts with a predicate that is true for the texts that contain the
 * filter text (ignoring case).
 */
final class RowFilter {
	private final TreeViewImpl tree;
	private final BiPredicate<RowItem, Predicate<String>> matcher;
	private final Text text;
	private boolean active;

	private RowFilter( @NotNull final TreeViewImpl tree, @NotNull final BiPredicate<RowItem, Predicate<String>> matcher ) {
		this.tree = tree;
		this.matcher = matcher;
		final Composite area = tree.getComposite().getParent();
		text = new Text( area.getParent(), SWT.SEARCH | SWT.ICON_CANCEL );
		text.setMessage( "Filter" );
		text.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		text.moveAbove( area );
		text.addModifyListener( event -> apply() );
	}

	@NotNull
	static RowFilter create( @NotNull final TreeViewImpl tree, @NotNull final BiPredicate<RowItem, Predicate<String>> matcher ) {
		return new RowFilter( tree, matcher );
	}

	void setActive( final boolean active ) {
		this.active = active;
		text.setEnabled( active );
	}

	/**
	 * Shows the rows the filter lets through.
	 */
	void apply() {
		final String filter = text.getText().trim().toLowerCase( Locale.ROOT );
		tree.setRowFilter( active && !filter.isEmpty()
				? row -> matcher.test( (RowItem) row, value -> value.toLowerCase( Locale.ROOT ).contains( filter ) )
				: null );
	}
}
