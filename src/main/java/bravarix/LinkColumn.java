package bravarix;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link ColumnDefinition} whose cells contain links.
 */
public interface LinkColumn
{
	/**
	 * @param point the position relative to the cell.
	 * @return the link at the position (a String or another object), or null.
	 */
	@Nullable
	Object getLinkAt( @NotNull Object row, @NotNull Point point );
}
