package bravarix;

/**
 * Draws the ref labels of a commit row; also the key of the row's colours in a {@link ColorScheme}.
 */
public interface ItemDrawer {
}
