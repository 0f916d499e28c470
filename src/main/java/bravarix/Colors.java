/*
 * Supplies grey colours: gray(level) makes a new Color with that level in red, green and blue, and
 * DARK uses level 64.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Fixed colours, for theme defaults.
 */
public final class Colors
{
	public static final Color DARK = gray( 64 );

	private Colors()
	{
	}

	@NotNull
	public static Color gray( int level )
	{
		return new Color( level, level, level );
	}
}
