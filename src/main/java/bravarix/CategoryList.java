package bravarix;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A list of categories drawn by the program (e.g. beside settings pages); themed with the
 * "categories" keys.
 */
public class CategoryList extends Canvas {
	public CategoryList(Composite parent, int style) {
		super(parent, style);
	}
}
