package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the revisions panel's rows: the text in the tree's colours.
 */
final class BlameColorScheme implements ColorScheme {
	private final ColorSettings settings;

	BlameColorScheme( @NotNull final ColorSettings settings, @NotNull final UiResources resources ) {
		this.settings = settings;
	}

	/**
	 * @return the colour of a revision's text
	 */
	@NotNull
	@Override
	public Color getColor( @NotNull final ItemDrawer drawer, final boolean selected ) {
		return selected ? settings.selectionForeground : settings.foreground;
	}

	@NotNull
	@Override
	public Color getTextColor( @NotNull final ItemDrawer palette, final boolean state ) {
		return getColor( palette, state );
	}
}
