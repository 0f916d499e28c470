package bravarix;

/**
 * Base of the program's top-level windows; {@link ShellNames} names their shells.
 */
public abstract class WindowBase {
}
