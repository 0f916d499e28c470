/*
 * Where a drop lands relative to the row at the drop index: above, onto, or below it.
 */
package bravarix;

public enum DropPosition {
	before, at, after
}
