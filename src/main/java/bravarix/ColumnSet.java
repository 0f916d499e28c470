package bravarix;

/**
 * How the text of a tree's columns is set: its inset from the cell's left.
 */
final class ColumnSet {
	private static final ColumnSet DEFAULTS = new ColumnSet( 2 );

	private final int inset;

	private ColumnSet( final int inset ) {
		this.inset = inset;
	}

	static ColumnSet defaults() {
		return DEFAULTS;
	}

	int getInset() {
		return inset;
	}
}
