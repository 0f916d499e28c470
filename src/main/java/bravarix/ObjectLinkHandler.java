package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link LinkHandler} for links that are other objects than strings.
 */
public interface ObjectLinkHandler extends LinkHandler
{
	void hyperlinkClicked( @NotNull Object link );
}
