/*
 * Lists the five values a GraphLink can hold as its type.
 */
package bravarix;

public enum LinkType {
	ARROW_UP,
	ARROW_DOWN,
	LINE,
	CURVE,
	JUMP
}
