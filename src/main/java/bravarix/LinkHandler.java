package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the links of a table and fills their context menu.
 */
public interface LinkHandler
{
	void openLink( @NotNull String link, @Nullable Object context );

	void fillMenu( @NotNull String link, @Nullable Object context, @NotNull MenuBuilder menu, @NotNull Control control );
}
