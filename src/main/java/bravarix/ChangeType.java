/*
 * Enumerates the kinds of change a DiffEntry can record between two trees.
 */
package bravarix;

public enum ChangeType {
	ADD, MODIFY, DELETE, RENAME, COPY
}
