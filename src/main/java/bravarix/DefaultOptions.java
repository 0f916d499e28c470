package bravarix;

/**
 * How the licence dialog is run.
 */
public enum DefaultOptions
{
	DEFAULT
}
