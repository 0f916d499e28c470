package bravarix;

/**
 * Marks a {@link ColumnDefinition} that is always packed to its content and can't be hidden.
 */
public interface AutoWidthColumn
{
}
