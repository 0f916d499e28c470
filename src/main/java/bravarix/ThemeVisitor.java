package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of a theme, by theme key. A ThemeElement reads its colours from it.
 *
 * @see ThemeApplier
 * @see BackgroundStyler#colorsFor
 */
public interface ThemeVisitor {

	/**
	 * @return the colour of the key, or null when the theme does not set it
	 */
	@Nullable
	Color findColor(@NotNull String propertyKey);

	/**
	 * @return the colour of "basePropertyKey#style" or else of the base key, or null; "inherit"
	 *         stands for inheritColor
	 */
	@Nullable
	Color findColorFor(@NotNull String basePropertyKey, @Nullable String style, @Nullable Color inheritColor);

}
