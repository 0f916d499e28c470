package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the colours of the theme.
 */
final class ColorLoader {
	private final UiResources resources;

	ColorLoader( @NotNull final UiResources resources ) {
		this.resources = resources;
	}

	/**
	 * @return the theme's colour of the key, else the system colour
	 */
	@NotNull
	Color load( @NotNull final String key, final int systemColor ) {
		final Color color = BackgroundStyler.getColor( key, resources.getDisplay() );
		return color != null ? color : resources.getDisplay().getSystemColor( systemColor );
	}
}
