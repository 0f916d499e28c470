package bravarix;

/**
 * Decorates a {@link DataTable}.
 */
public interface TableDecorator
{
}
