package bravarix;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * A small mark drawn in a ref label.
 */
public interface Icon {
	int getWidth();

	/**
	 * Draws the mark at x, centred in the row of height h at y.
	 */
	void draw(int x, int y, int h, @NotNull GC gc);
}
