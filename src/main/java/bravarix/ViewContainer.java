package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The composites of a tree view: the root, whose rows are laid out one above the other, and in it the area of the
 * tree, which takes the room left.
 */
final class ViewContainer {
	private final Composite root;
	private final Composite tree;

	private ViewContainer( @NotNull final Composite parent ) {
		root = new Composite( parent, SWT.NONE );
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		root.setLayout( layout );
		tree = new Composite( root, SWT.NONE );
		tree.setLayout( new FillLayout() );
		tree.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
	}

	@NotNull
	static ViewContainer of( @NotNull final Composite parent ) {
		return new ViewContainer( parent );
	}

	@NotNull
	Composite getTree() {
		return tree;
	}

	@NotNull
	Composite getRoot() {
		return root;
	}
}
