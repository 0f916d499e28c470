package bravarix;

/**
 * ThemeElement is a UI element that can be themed by a ThemeVisitor.
 *
 * @see ThemeVisitor
 * @see ThemeApplier
 */
public interface ThemeElement {

	/**
	 * <p>
	 * Accepts a theme visitor for the element.
	 * </p>
	 *
	 * @param visitor The visitor
	 */
	void accept(final ThemeVisitor visitor);

}
