package bravarix;

/**
 * A row of a {@link TreeViewImpl}.
 */
public interface RowItem {
}
