/*
 * Callback given the item under a double click and the click's coordinates.
 */
package bravarix;

public interface DoubleClickListener {

	void notifyDoubleClick( Object object, int x, int y );
}
