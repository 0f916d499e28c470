package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a context menu.
 */
public interface ContextMenuProvider
{
	void fillMenu( @NotNull MenuBuilder menu );
}
