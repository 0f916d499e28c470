package bravarix;

/**
 * The colours of a custom-drawn table; isActive tells which selection colours apply.
 */
interface TableColors {
	boolean isActive();
}
