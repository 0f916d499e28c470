/*
 * Two constants naming what a blame targets: a candidate or a file.
 */
package bravarix;

public enum BlameTarget {
   candidate,
   file;
}
