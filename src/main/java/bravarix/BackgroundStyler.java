package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours and styles of themed widgets. A widget's style is its SWT skin class
 * ("org.eclipse.swt.skin.class"), e.g. "inherit", "own", "selected"; setting it reskins the
 * widget. The applied theme's colours are kept with the display.
 */
public final class BackgroundStyler {
	private static final String VISITOR_KEY = "bravarix.theme.visitor"; //$NON-NLS-1$
	private static final String SELECTION_LISTENER_KEY = "bravarix.theme.selectionListener"; //$NON-NLS-1$

	/**
	 * The colours when no theme is applied: none.
	 */
	private static final ThemeVisitor NO_THEME = new ThemeVisitor() {
		@Override
		public Color findColor(String propertyKey) {
			return null;
		}

		@Override
		public Color findColorFor(String basePropertyKey, String style, Color inheritColor) {
			return null;
		}
	};

	private BackgroundStyler() {
	}

	/**
	 * Makes the visitor the display's theme colours; null removes them.
	 */
	public static void setVisitor(@NotNull Display display, @Nullable ThemeVisitor visitor) {
		display.setData(VISITOR_KEY, visitor);
	}

	@NotNull
	public static ThemeVisitor colorsFor(@NotNull Display display) {
		Object visitor = display.getData(VISITOR_KEY);
		return visitor != null ? (ThemeVisitor) visitor : NO_THEME;
	}

	/**
	 * The applied theme's colour of the key, else its default (ThemeDefaults), else null.
	 */
	@Nullable
	public static Color getColor(@NotNull String key, @NotNull Display display) {
		return ColorFallback.orDefault(colorsFor(display).findColor(key), ThemeSetup.getDefaults().get(key));
	}

	@Nullable
	public static String getStyle(@NotNull Widget widget) {
		return (String) widget.getData(SWT.SKIN_CLASS);
	}

	public static void setStyle(@Nullable String style, @NotNull Control control) {
		control.setData(SWT.SKIN_CLASS, style);
	}

	public static void setBackground(@Nullable Color color, @NotNull Control control) {
		control.setBackground(color);
	}

	public static void setForeground(@Nullable Color color, @NotNull Control control) {
		control.setForeground(color);
	}

	/**
	 * Back to the control's default background.
	 */
	public static void resetBackground(@NotNull Control control) {
		control.setBackground(null);
	}

	public static void resetForeground(@NotNull Control control) {
		control.setForeground(null);
	}

	/**
	 * The focus listener ThemeApplier keeps on a StyledText for its selection colours.
	 */
	@Nullable
	public static Listener getSelectionListener(@NotNull StyledText text) {
		return (Listener) text.getData(SELECTION_LISTENER_KEY);
	}

	public static void setSelectionListener(@NotNull StyledText text, @Nullable Listener listener) {
		text.setData(SELECTION_LISTENER_KEY, listener);
	}
}
