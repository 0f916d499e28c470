/*
 * Lists the change kinds of incoming entries that RenameDetector turns into ADD or DELETE diff
 * entries.
 */
package bravarix;

public enum EntryKind {
	ADD, COPY, RENAME, DELETE;
}
