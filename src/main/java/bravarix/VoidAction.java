/*
 * Callback with no arguments and no result; NOOP does nothing.
 */
package bravarix;

public interface VoidAction {
	static final VoidAction NOOP = () -> {};

	void run();
}
