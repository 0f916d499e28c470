package bravarix;

import java.util.Objects;

/**
 * Tells whether two rows are the same.
 */
public interface EqualityChecker
{
	EqualityChecker DEFAULT = Objects::equals;

	boolean areEqual( Object row1, Object row2 );
}
