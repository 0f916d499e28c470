package bravarix;

/**
 * Marks a {@link ColumnDefinition} that gets a wide minimum width when packed on Linux.
 */
public interface WideColumn
{
}
