/*
 * Chooses the old or new side of a DiffEntry in SidedBlobAccess.
 */
package bravarix;

public enum Side {
	OLD, NEW
}
