/*
 * Decides for a composite whether an update may redraw it now.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public interface UpdateFilter {
	boolean accept( @NotNull Composite composite );
}
