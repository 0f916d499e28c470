package bravarix;

/**
 * How {@link TextFactory} shows markup text.
 */
public enum TextStyle {
	DEFAULT
}
