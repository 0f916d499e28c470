/*
 * The two directions in which a sort can run.
 */
package bravarix;

public enum SortOrder
{
	ascending, descending
}
