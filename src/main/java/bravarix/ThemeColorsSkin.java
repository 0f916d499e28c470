/*
 * Applies platform and theme colors to SWT shells, composites, controls, tables, trees, tabs,
 * scrollbars and speed-search fields, chosen by the skin class each widget carries under the
 * "org.eclipse.swt.skin.class" data key or read through BackgroundStyler.getStyle. initColors must
 * run before the style methods because it creates the tinted colors that several of them read.
 * Most tints are the list background mixed with red, green or yellow. The setting read while the
 * instance is built decides whether plain widgets take their parent's colors or reset to defaults.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

/**
 * A SWT skin that uses colors from the current theme to highlight various parts of the interface.
 */
public class ThemeColorsSkin extends AbstractThemeVisitor {
	/**
	 * When true, widgets styled through styleWidget, styleWidgetAlt and inheritIfEnabled copy
	 * their parent's foreground and background; styleControl inherits regardless.
	 */
	private final boolean inheritColors;
	/**
	 * These colors stay null until initColors runs, so styling before it passes null to the
	 * setters.
	 */
	private Color warningBackground;
	private Color failureBackground;
	private Color successBackground;
	private Color infoBackground;
	private Color bannerBackground;
	private Color notFoundBackground;
	private Color selectedForeground;
	private Color hoverBackground;

	{
		// on GTK, buttons don't inherit the parent's colors unless configured otherwise
		boolean def = true;
		// On GTK the default is false in both branches; from GTK 3.20 on, AppUi.initialize() is
		// also called first. Elsewhere the default is true.
		if (Platform.isGtk()) {
			if (VersionUtil.compare(AppUi.getGtkVersion(), "3.20") < 0) {
				def = false;
			} else {
				AppUi.initialize();
				def = false;
			}
		}

		// The user setting overrides the platform default.
		inheritColors = Settings.getBoolean("defaultTheme.buttons.inheritColors", def);
	}

	@Override
	public void initColors(@NotNull Display display) {
		// The superclass runs first, before any colors are derived here.
		super.initColors(display);

		Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		Color background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color red = display.getSystemColor(SWT.COLOR_RED);
		Color green = display.getSystemColor(SWT.COLOR_GREEN);
		Color yellow = display.getSystemColor(SWT.COLOR_YELLOW);

		warningBackground = new Color(AppUi.blendColors(listBackground, red, 0.1));
		failureBackground = new Color(AppUi.blendColors(listBackground, red, 0.2));
		successBackground = new Color(AppUi.blendColors(listBackground, green, 0.2));
		infoBackground = new Color(AppUi.blendColors(listBackground, yellow, 0.1));
		bannerBackground = new Color(ColorBlender
				.blend(background, ColorBlender.WHITE, 0.25)
				.toRgb());
		// Mixed by blendRgb: a white list background at 0.2 toward pure red gives (255, 204, 204).
		notFoundBackground = new Color(blendRgb(listBackground.getRGB(), new RGB(0xff, 0, 0), 0.2));

		// Only Cocoa gets these two colors. On other platforms they stay null, so styleItem sets
		// no hover color and styleButton falls back to the list selection color.
		if (Platform.isCocoa()) {
			selectedForeground = new Color(AppUi.adjustColor(display.getSystemColor(SWT.COLOR_LIST_SELECTION), 2.0, 0.9));
			// Mixes the widget background 30% toward the selection color, then 7% toward the
			// widget foreground.
			hoverBackground = new Color(AppUi.blendColors(
					new Color(AppUi.blendColors(
							background,
							display.getSystemColor(SWT.COLOR_LIST_SELECTION),
							0.3)),
					display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND),
					0.07));
		}
	}

	/**
	 * The background of windows and dialogs.
	 */
	@NotNull
	public Color getBackground() {
		return systemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	/**
	 * The background of notes (list background with a touch of yellow).
	 */
	@NotNull
	public Color getInfoColor() {
		return infoBackground;
	}

	@Override
	protected void styleShell(@NotNull Shell shell) {
		Object skinClass = shell.getData("org.eclipse.swt.skin.class");
		// Shells with any other skin class are left unchanged.
		if ("popup.failure".equals(skinClass)) {
			BackgroundStyler.setBackground(failureBackground, shell);
		} else if ("popup.success".equals(skinClass)) {
			BackgroundStyler.setBackground(successBackground, shell);
		} else if ("popup.info".equals(skinClass)) {
			BackgroundStyler.setBackground(infoBackground, shell);
		}
	}

	@Override
	protected void styleControl(@NotNull Control control) {
		// Controls always inherit here, whatever the setting.
		applyControlStyle(control, true);
	}

	@Override
	protected void styleWidget(@NotNull Control control) {
		applyControlStyle(control, inheritColors);
	}

	@Override
	protected void styleWidgetAlt(@NotNull Control control) {
		applyControlStyle(control, inheritColors);
	}

	@Override
	protected void inheritIfEnabled(@NotNull Control control) {
		if (inheritColors) {
			inheritColors(control);
		}
	}

	@Override
	protected void styleComposite(@NotNull Composite composite) {
		Object skinClass = composite.getData("org.eclipse.swt.skin.class");
		// Any class not matched below has its background reset through BackgroundStyler.
		if ("inherit".equals(skinClass)) {
			inheritColors(composite);
		} else if ("banner".equals(skinClass)) {
			BackgroundStyler.setBackground(bannerBackground, composite);
		} else if ("instructions".equals(skinClass)) {
			BackgroundStyler
					.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), composite);
		} else if ("list".equals(skinClass)) {
			BackgroundStyler
					.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), composite);
		} else if ("disabled".equals(skinClass) || "wizard.step.disabled".equals(skinClass)) {
			// Only the foreground is dimmed here; the background is left as it is.
			BackgroundStyler.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY), composite);
		} else {
			BackgroundStyler.resetBackground(composite);
		}
	}

	@Override
	protected void styleItem(@NotNull SkinItem item) {
		if ("inherit".equals(item.getData("org.eclipse.swt.skin.class"))) {
			inheritColors(item);
		}
		// Null on all platforms except Cocoa, so only there is a hover background set.
		if (hoverBackground != null) {
			item.setHoverBackground(hoverBackground);
		}
	}

	@Override
	protected void styleText(@NotNull StyledText text) {
		Object skinClass = text.getData("org.eclipse.swt.skin.class");
		if ("disabled".equals(skinClass)) {
			text.setBackground(text.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		} else if ("inherit".equals(skinClass)) {
			text.setForeground(text.getParent().getForeground());
			text.setBackground(text.getParent().getBackground());
		} else {
			// In SWT, a null background restores the widget's default.
			text.setBackground(null);
		}
	}

	@Override
	protected void styleTable(@NotNull Table table) {
		// With flat tables the skin class is ignored and the body and header colors all go back to
		// the defaults.
		if (flatTables) {
			table.setBackground(null);
			table.setHeaderBackground(null);
			table.setHeaderForeground(null);
			return;
		}

		Object skinClass = table.getData("org.eclipse.swt.skin.class");
		if ("filter.searchHidden".equals(skinClass)) {
			table.setBackground(infoBackground);
		} else if ("filter.warning".equals(skinClass)) {
			table.setBackground(warningBackground);
		} else if ("gray".equals(skinClass)) {
			table.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		} else {
			table.setBackground(null);
		}
	}

	@Override
	protected void styleTree(@NotNull Tree tree) {
		// styleWidget still runs afterwards, so the inherit-or-reset rule of applyControlStyle can
		// apply on top of the gray background.
		if ("gray".equals(tree.getData("org.eclipse.swt.skin.class"))) {
			tree.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}

		styleWidget(tree);
	}

	@Override
	protected void styleButton(@NotNull DockTabItem button) {
		// Only the "selected" style gets a text color; every other style clears it back to the
		// default.
		if ("selected".equals(BackgroundStyler.getStyle(button))) {
			button.setTextColor(selectedForeground != null ?
					selectedForeground :
					button.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		} else {
			button.setTextColor(null);
		}
	}

	@Override
	protected void styleTitle(@NotNull HoverTabFolder flatTabFolder) {
		flatTabFolder.setBackground(flatTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		flatTabFolder.setForeground(flatTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		// The tab color and border come from the display field, not from the folder's own display.
		flatTabFolder.setTabColor(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// The border is the widget background blended toward the selection color with weight 0.15,
		// the same mix as the scrollbar track.
		flatTabFolder.setBorderColor(ColorBlender
				.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
						display.getSystemColor(SWT.COLOR_LIST_SELECTION),
						0.15)
				.toColor());
	}

	@Override
	protected void styleScrollable(@NotNull SkinScrollable scrollable) {
		// The thumb color is set only on Cocoa; arrow and track colors are set on every platform.
		if (Platform.isCocoa()) {
			scrollable.setThumbColor(ColorBlender
					.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
							display.getSystemColor(SWT.COLOR_LIST_BACKGROUND),
							0.5)
					.toColor());
		}
		scrollable.setArrowColor(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		scrollable.setTrackColor(ColorBlender
				.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
						display.getSystemColor(SWT.COLOR_LIST_SELECTION),
						0.15)
				.toColor());
	}

	@Override
	protected void styleSpeedSearch(@NotNull Control control) {
		Object skinClass = control.getData("org.eclipse.swt.skin.class");
		if ("speedSearch".equals(skinClass)) {
			// The plain speed-search class clears the background, so the not-found tint goes away
			// once a match is found again.
			control.setBackground(null);
		} else if ("speedSearch.notFound".equals(skinClass)) {
			control.setBackground(notFoundBackground);
		}
	}

	@Override
	protected void styleSeparator(@NotNull ThemeElement element) {
		// The element receives the same color set that applyControlStyle searches for "highlight".
		element.accept(BackgroundStyler.colorsFor(display));
	}

	private void applyControlStyle(Control control, boolean inherit) {
		String skinClass = BackgroundStyler.getStyle(control);
		// "highlight" takes its color from the display's theme colors, with warningBackground as
		// the fallback. A null style inherits or resets according to the inherit flag. Any other
		// non-null style is left untouched.
		if ("highlight".equals(skinClass)) {
			control.setBackground(ColorFallback.orDefault(
					BackgroundStyler.colorsFor(control.getDisplay()).findColor(skinClass),
					warningBackground));
		} else if (skinClass == null) {
			if (inherit) {
				inheritColors(control);
			} else {
				control.setBackground(null);
			}
		}
	}

	private void inheritColors(@NotNull Control control) {
		// The control needs a parent, because both colors are copied from it.
		BackgroundStyler.setForeground(control.getParent().getForeground(), control);
		BackgroundStyler.setBackground(control.getParent().getBackground(), control);
	}

	private RGB blendRgb(RGB a, RGB b, double alpha) {
		// Each channel is mixed on its own. An alpha of 0 keeps a and an alpha of 1 gives b.
		return new RGB(blendChannel(a.red, b.red, alpha), blendChannel(a.green, b.green, alpha),
				blendChannel(a.blue, b.blue, alpha));
	}

	private int blendChannel(int a, int b, double alpha) {
		// The channel is rounded to the nearest integer and then kept within 0..255. For example,
		// 255 at alpha 0.2 toward 0 gives 204.
		return MathUtil.clamp(0, (int) Math.round(a * (1.0 - alpha) + b * alpha), 255);
	}
}
