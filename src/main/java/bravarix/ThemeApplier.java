package bravarix;

import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ThemeApplier applies theme colors, read from theme properties, to the
 * different UI components.
 *
 * <p>
 * Property lookup first tries the key with a platform-specific suffix
 * ("_osx", "_win" or "_linux") and then the plain key. A property value may
 * name another property, which is then looked up in turn.
 * </p>
 *
 * <p>
 * Color values may be written as:
 * </p>
 *
 * <ul>
 * <li>a hex value ("#rrggbb")</li>
 * <li>"inherit", which uses the inherited color</li>
 * <li>"default", which uses no color</li>
 * <li>"derive(color, value1, value2)", which derives a color</li>
 * <li>"blend(color1, color2, ratio)", which blends two colors</li>
 * </ul>
 *
 * @see ThemeVisitor
 * @see AbstractThemeVisitor
 */
public final class ThemeApplier extends AbstractThemeVisitor implements ThemeVisitor {

	static final private Logger log = LoggerFactory.getLogger("theme.property"); //$NON-NLS-1$
	final private Function lookup;
	final private String platformSuffix;

	/**
	 * <p>
	 * Creates a theme applier with the given properties.
	 * </p>
	 *
	 * @param properties The properties to use
	 */
	public ThemeApplier(@NotNull Properties properties) {
		this((Function<String, String>) k -> properties.getProperty(k));
	}

	/**
	 * <p>
	 * Creates a theme applier with the given lookup function.
	 * </p>
	 *
	 * @param lookup The lookup function
	 */
	private ThemeApplier(@NotNull Function lookup) {
		this.lookup = lookup;
		platformSuffix = "_" + (Platform.isMac() ? "osx" : Platform.isWindows() ? "win" : "linux"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void applyTheme(@NotNull Display display) {
		super.applyTheme(display);
		BackgroundStyler.setVisitor(display, this);
		if (Platform.isWindows()) {
			boolean dark = readBooleanProperty("scrollbars.dark"); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.menuBarForegroundColor", dark ? new Color(0xd0, 0xd0, 0xd0) : null); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.menuBarBackgroundColor", dark ? new Color(0x30, 0x30, 0x30) : null); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.menuBarBorderColor", dark ? new Color(0x50, 0x50, 0x50) : null); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Canvas.use_WS_BORDER", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Combo.useDarkTheme", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.List.use_WS_BORDER", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Table.use_WS_BORDER", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Text.use_WS_BORDER", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Text.useDarkThemeIcons", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Tree.use_WS_BORDER", dark); //$NON-NLS-1$
			display.setData("org.eclipse.swt.internal.win32.Table.headerLineColor", findColor("table.header.separator")); //$NON-NLS-1$ //$NON-NLS-2$
			Color disabledLabelForeground = findColor("label.foreground.disabled"); //$NON-NLS-1$
			if (disabledLabelForeground != null) {
				display.setData("org.eclipse.swt.internal.win32.Label.disabledForegroundColor", disabledLabelForeground); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void resetTheme() {
		BackgroundStyler.setVisitor(display, null);
		super.resetTheme();
	}

	@Override
	protected void themeDockTab(@NotNull DockTabItem tabItem) {
		applyControlTheme(tabItem, "dockTabFolder"); //$NON-NLS-1$
		if (darkMode) {
			tabItem.setSelectedForeground(null);
			tabItem.setSelectedBackground(null);
		} else {
			String tabStyle = BackgroundStyler.getStyle(tabItem);
			if ("selected".equals(tabStyle)) { //$NON-NLS-1$
				tabItem.setSelectedForeground(ColorFallback.orDefault(findColorFor("dockTabFolder.selection.foreground", tabStyle, null), tabItem.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION))); //$NON-NLS-1$
			} else {
				tabItem.setSelectedForeground(null);
			}
			tabItem.setSelectedBackground(findColorFor("dockTabFolder.selection.background", tabStyle, findNonTabParent(tabItem).getBackground())); //$NON-NLS-1$
		}
	}

	@Override
	protected void themeTabFolder(@NotNull TabFolder tabFolder) {
		if (Platform.isMac()) {
			return;
		}
		applyControlTheme(tabFolder, "tabFolder"); //$NON-NLS-1$
	}

	@Override
	protected void themeHoverTabFolder(@NotNull HoverTabFolder hoverTabFolder) {
		applyControlTheme(hoverTabFolder, "tabFolder"); //$NON-NLS-1$
		Color hover = findColorFor("tabFolder.hover", null, null); //$NON-NLS-1$
		if (hover != null) {
			hoverTabFolder.setHoverColor(hover);
		}
		Color border = findColorFor("tabFolder.border", null, null); //$NON-NLS-1$
		if (border != null) {
			hoverTabFolder.setBorderColor(border);
		}
	}

	@Override
	protected void themeTabbedBar(@NotNull SkinScrollable skinScrollable) {
		applyControlTheme(skinScrollable, "tabbedBar"); //$NON-NLS-1$
		Color hover = findColorFor("tabbedBar.hover", null, null); //$NON-NLS-1$
		if (hover != null) {
			skinScrollable.setHoverColor(hover);
		}
		Color border = findColorFor("tabbedBar.border", null, null); //$NON-NLS-1$
		if (border != null) {
			skinScrollable.setBorderColor(border);
		}
		Color top = findColorFor("tabbedBar.topBackground", null, null); //$NON-NLS-1$
		if (top != null) {
			skinScrollable.setTopBackground(top);
		}
	}

	@Override
	protected void themeTable(@NotNull Table table) {
		String style = BackgroundStyler.getStyle(table);
		if (darkMode) {
			BackgroundStyler.resetForeground(table);
			BackgroundStyler.resetBackground(table);
			try {
				table.setHeaderBackground(null);
				table.setHeaderForeground(null);
			} catch (Throwable t) {
				log.error(t);
			}
			return;
		}
		if (Objects.equals(style, "own")) { //$NON-NLS-1$
			return;
		}
		Composite parent = findNonTabParent(table);
		Color bgDefault = parent != null ? parent.getBackground() : systemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color bg = findColorFor("table.background", style, bgDefault); //$NON-NLS-1$
		if (bg != null) {
			BackgroundStyler.setBackground(bg, table);
		}
		Color fgDefault = parent != null ? parent.getForeground() : systemColor(SWT.COLOR_WIDGET_FOREGROUND);
		Color fg = findColorFor("table.foreground", style, fgDefault); //$NON-NLS-1$
		if (fg != null) {
			BackgroundStyler.setForeground(fg, table);
		}
		Color headerBg = findColorFor("table.header.background", style, bgDefault); //$NON-NLS-1$
		Color headerFg = findColorFor("table.header.foreground", style, fgDefault); //$NON-NLS-1$
		if (Platform.isLinux()) {
			StringBuilder css = new StringBuilder();
			if (bg != null) {
				css.append("treeview {\n"); //$NON-NLS-1$
				css.append("background-color: #").append(toHexString(bg)).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
				css.append("}\n"); //$NON-NLS-1$
			}
			table.setData("org.eclipse.swt.internal.gtk.css", css.toString()); //$NON-NLS-1$
		}
		try {
			if (headerBg != null) {
				table.setHeaderBackground(headerBg);
			}
			if (headerFg != null) {
				table.setHeaderForeground(headerFg);
			}
		} catch (Throwable t) {
			log.error(t);
		}
	}

	@Override
	protected void themeTree(@NotNull Tree tree) {
		applyControlTheme(tree, "tree"); //$NON-NLS-1$
		themeCheckbox(tree);
	}

	@Override
	protected void themeMenuCombo(@NotNull MenuCombo menuCombo) {
		applyControlTheme(menuCombo, "menuCombo"); //$NON-NLS-1$
	}

	@Override
	protected void themeCategories(@NotNull CategoryList categoryList) {
		applyControlTheme(categoryList, "categories"); //$NON-NLS-1$
	}

	@Override
	protected void themeCombo(@NotNull Combo combo) {
		if ((combo.getStyle() & SWT.READ_ONLY) != 0) {
			if (!Platform.isLinux()) {
				applyControlTheme(combo, "combo"); //$NON-NLS-1$
			}
		} else {
			applyControlTheme(combo, "comboEditable"); //$NON-NLS-1$
		}
	}

	@Override
	protected void themeToolBar(@NotNull ToolBar toolBar) {
	}

	@Override
	protected void themeThemedToolBar(@NotNull SkinItem skinItem) {
		applyControlTheme(skinItem, "toolBar"); //$NON-NLS-1$
		Color selectedColor = null;
		Color hoverColor = null;
		if (!darkMode) {
			selectedColor = findColorFor("toolBar.background.selected", null, null); //$NON-NLS-1$
			hoverColor = findColorFor("toolBar.background.hover", null, null); //$NON-NLS-1$
		}
		skinItem.setSelectedColor(selectedColor);
		skinItem.setHoverColor(hoverColor);
	}

	@Override
	protected void themeStyledText(@NotNull StyledText text) {
		applyControlTheme(text, "styledText"); //$NON-NLS-1$
		if (Objects.equals(BackgroundStyler.getStyle(text), "no-selection")) { //$NON-NLS-1$
			return;
		}
		Listener selectionListener = BackgroundStyler.getSelectionListener(text);
		if (darkMode) {
			if (selectionListener != null) {
				text.removeListener(SWT.FocusIn, selectionListener);
				text.removeListener(SWT.FocusOut, selectionListener);
				BackgroundStyler.setSelectionListener(text, null);
			}
			return;
		}
		if (selectionListener == null) {
			selectionListener = event -> {
				if (event.type == SWT.FocusIn) {
					applySelectionColors(text, true);
				} else if (event.type == SWT.FocusOut) {
					applySelectionColors(text, false);
				}
			};
			text.addListener(SWT.FocusIn, selectionListener);
			text.addListener(SWT.FocusOut, selectionListener);
			BackgroundStyler.setSelectionListener(text, selectionListener);
		}
		applySelectionColors(text, text.isFocusControl());
	}

	@Override
	protected void themeComposite(@NotNull Composite composite) {
		String style = BackgroundStyler.getStyle(composite);
		if (style == null) {
			Composite parent = composite.getParent();
			if (parent.getBackgroundMode() != SWT.INHERIT_NONE) {
				composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
				composite.setForeground(parent.getForeground());
				return;
			}
		}
		applyControlThemeFor(composite, "composite", style); //$NON-NLS-1$
	}

	@Override
	protected void themeShell(@NotNull Shell shell) {
		applyControlTheme(shell, "shell"); //$NON-NLS-1$
	}

	@Override
	protected void themeText(@NotNull Control control) {
		applyControlTheme(control, "text"); //$NON-NLS-1$
	}

	@Override
	protected void themeCheckbox(@NotNull Control control) {
		applyControlTheme(control, "checkbox"); //$NON-NLS-1$
	}

	@Override
	protected void themeRadioButton(@NotNull Control control) {
		applyControlTheme(control, "radiobutton"); //$NON-NLS-1$
	}

	@Override
	protected void themeButton(@NotNull Control control) {
		applyControlTheme(control, "button"); //$NON-NLS-1$
	}

	@Override
	protected void themeSash(@NotNull Control control) {
		applyControlTheme(control, "sash"); //$NON-NLS-1$
	}

	@Override
	protected void themeLink(@NotNull Control control) {
		applyControlTheme(control, "link"); //$NON-NLS-1$
	}

	@Override
	protected void themeLabel(@NotNull Control control) {
		applyControlTheme(control, "label"); //$NON-NLS-1$
	}

	@Override
	protected void themeScale(@NotNull Control control) {
		applyControlTheme(control, "scale"); //$NON-NLS-1$
	}

	@Override
	protected void themeElement(@NotNull ThemeElement themeElement) {
		themeElement.accept(this);
	}

	@Override
	@Nullable
	public Color findColor(String propertyKey) {
		String value = lookupProperty(propertyKey);
		return value != null ? parseColor(value, null) : null;
	}

	@Override
	@Nullable
	public Color findColorFor(String basePropertyKey, @Nullable String style, @Nullable Color inheritColor) {
		if (Objects.equals(style, "inherit")) { //$NON-NLS-1$
			if (inheritColor != null) {
				return inheritColor;
			}
			style = null;
		}
		if (style != null) {
			String value = lookupProperty(basePropertyKey + "#" + style); //$NON-NLS-1$
			if (value != null) {
				return parseColor(value, inheritColor);
			}
		}
		String value = lookupProperty(basePropertyKey);
		if (value != null) {
			return parseColor(value, inheritColor);
		}
		return null;
	}

	/**
	 * <p>
	 * Applies custom text selection colors according to the focus state based on
	 * the active and inactive selection styles.
	 * </p>
	 *
	 * @param text    The text to apply the selection colors to
	 * @param focused Whether the text is focused
	 */
	private void applySelectionColors(@NotNull StyledText text, boolean focused) {
		text.setSelectionBackground(findColor(DpiUtils.selectionBackgroundKey(focused)));
		text.setSelectionForeground(findColor(DpiUtils.selectionForegroundKey(focused)));
	}

	/**
	 * <p>
	 * Applies the theme to a control using the style attached to the control.
	 * </p>
	 *
	 * @param control     The control to apply the theme to
	 * @param propertyKey The property to search for
	 */
	private void applyControlTheme(Control control, String propertyKey) {
		applyControlThemeFor(control, propertyKey, BackgroundStyler.getStyle(control));
	}

	/**
	 * <p>
	 * Applies the theme to a control with the given theme style.
	 * </p>
	 *
	 * @param control          The control to apply the theme to
	 * @param basePropertyKey  The property to search for
	 * @param style            The style of the control
	 */
	private void applyControlThemeFor(Control control, String basePropertyKey, @Nullable String style) {
		applyForeground(control, basePropertyKey, style);
		applyBackground(control, basePropertyKey, style);
	}

	/**
	 * <p>
	 * Applies the background color to a control
	 * </p>
	 *
	 * @param control         The control to apply the background color to
	 * @param basePropertyKey The property to search for
	 * @param style           The style of the control
	 */
	private void applyBackground(Control control, String basePropertyKey, @Nullable String style) {
		if (darkMode) {
			BackgroundStyler.resetBackground(control);
			return;
		}
		if (Objects.equals(style, "own")) { //$NON-NLS-1$
			return;
		}
		Composite parent = findNonTabParent(control);
		Color bgDefault = parent != null ? parent.getBackground() : systemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color bg = findColorFor(basePropertyKey + ".background", style, bgDefault); //$NON-NLS-1$
		if (bg != null) {
			BackgroundStyler.setBackground(bg, control);
		} else if (style == null) {
			control.setBackground(null);
		}
	}

	/**
	 * <p>
	 * Applies the foreground color to a control
	 * </p>
	 *
	 * @param control         The control to apply the foreground color to
	 * @param basePropertyKey The property to search for
	 * @param style           The style of the control
	 */
	private void applyForeground(Control control, String basePropertyKey, @Nullable String style) {
		if (darkMode) {
			BackgroundStyler.resetForeground(control);
			return;
		}
		if (Objects.equals(style, "own")) { //$NON-NLS-1$
			return;
		}
		Composite parent = findNonTabParent(control);
		Color fgDefault = parent != null ? parent.getForeground() : systemColor(SWT.COLOR_WIDGET_FOREGROUND);
		Color fg = findColorFor(basePropertyKey + ".foreground", style, fgDefault); //$NON-NLS-1$
		if (fg != null) {
			BackgroundStyler.setForeground(fg, control);
			if (Platform.isLinux()) {
				if ("text".equals(basePropertyKey)) { //$NON-NLS-1$
					if ((control.getStyle() & SWT.SINGLE) != 0) {
						control.setData("org.eclipse.swt.internal.gtk.css", "entry { caret-color: #" + toHexString(fg) + "; }"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						control.setData("org.eclipse.swt.internal.gtk.css", "textview { caret-color: #" + toHexString(fg) + "; }"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else if ("comboEditable".equals(basePropertyKey)) { //$NON-NLS-1$
					control.setData("org.eclipse.swt.internal.gtk.css", "combobox { caret-color: #" + toHexString(fg) + "; }"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		} else if (style == null) {
			control.setForeground(null);
		}
	}

	/**
	 * <p>
	 * Returns the hex string representing a color.
	 * </p>
	 *
	 * @param color The color
	 * @return The hex string
	 */
	@NotNull
	private String toHexString(Color color) {
		return Encoder.toHex((color.getRed() << 16) + (color.getGreen() << 8) + color.getBlue(), 6);
	}

	/**
	 * <p>
	 * Parses a color string value into a color object.
	 * </p>
	 *
	 * @param value        The color expression
	 * @param inheritColor The inherited color
	 * @return The color
	 */
	@Nullable
	private Color parseColor(String value, @Nullable Color inheritColor) {
		return parseColorDepth(value, inheritColor, 5);
	}

	/**
	 * <p>
	 * Parses a color string value into a color object.
	 * </p>
	 *
	 * @param value        The color expression
	 * @param inheritColor The inherited color
	 * @param depth        The maximum number of levels to resolve nested color
	 *                     references
	 * @return The color
	 */
	@Nullable
	private Color parseColorDepth(String value, @Nullable Color inheritColor, int depth) {
		if (value.startsWith("#")) { //$NON-NLS-1$
			try {
				int result = Integer.parseUnsignedInt(value.substring(1), 16);
				return createColor(result);
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + value, e); //$NON-NLS-1$
			}
			return null;
		} else if (value.equals("inherit")) { //$NON-NLS-1$
			return inheritColor;
		} else if (value.equals("default")) { //$NON-NLS-1$
			return null;
		} else if (value.startsWith("derive(") && value.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (depth == 0) {
				log.error("Max depth exceeded " + value); //$NON-NLS-1$
				return null;
			}
			List param = Encoder.split(value.substring("derive(".length(), value.length() - ")".length()), ",", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (param.size() != 3) {
				log.error("Could not parse color " + value); //$NON-NLS-1$
				return null;
			}
			Color color = resolveColor(((String) param.get(0)).trim(), inheritColor, depth - 1);
			if (color == null) {
				log.error("Null-value could not be handled " + value); //$NON-NLS-1$
				return null;
			}
			try {
				return deriveColor(color, Float.parseFloat(((String) param.get(1)).trim()),
						Float.parseFloat(((String) param.get(2)).trim()));
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + value); //$NON-NLS-1$
			}
			return null;
		} else if (value.startsWith("blend(") && value.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (depth == 0) {
				log.error("Max depth exceeded " + value); //$NON-NLS-1$
				return null;
			}
			List param = Encoder.split(value.substring("blend(".length(), value.length() - ")".length()), ",", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (param.size() != 3) {
				log.error("Could not parse color " + value); //$NON-NLS-1$
				return null;
			}
			Color color1 = resolveColor(((String) param.get(0)).trim(), inheritColor, depth - 1);
			if (color1 == null) {
				log.error("Null-value 1 could not be handled " + value); //$NON-NLS-1$
				return null;
			}
			Color color2 = resolveColor(((String) param.get(1)).trim(), inheritColor, depth - 1);
			if (color2 == null) {
				log.error("Null-value 2 could not be handled " + value); //$NON-NLS-1$
				return null;
			}
			try {
				return blendColors(color1, color2, Float.parseFloat(((String) param.get(2)).trim()));
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + value); //$NON-NLS-1$
			}
			return null;
		} else {
			log.warn("Could not parse color " + value); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * <p>
	 * Resolves a color either by property key or by color string value.
	 * </p>
	 *
	 * @param keyOrValue   The property key or color expression
	 * @param inheritColor The inherited color
	 * @param depth        The maximum number of levels to resolve nested color
	 *                     references
	 * @return The color
	 */
	@Nullable
	private Color resolveColor(String keyOrValue, @Nullable Color inheritColor, int depth) {
		String value = lookupProperty(keyOrValue);
		if (value != null) {
			keyOrValue = value;
		}
		return parseColorDepth(keyOrValue, inheritColor, depth);
	}

	/**
	 * <p>
	 * Blend two colors together.
	 * </p>
	 *
	 * @param color1 The first color
	 * @param color2 The second color
	 * @param ratio  The weight for blending
	 * @return The blended color
	 */
	private Color blendColors(Color color1, Color color2, float ratio) {
		return toHexColor(ColorBlender.blend(color1, color2, ratio).toColor());
	}

	/**
	 * <p>
	 * Derive a color from the given color and two derivation values.
	 * </p>
	 *
	 * @param color           The original color
	 * @param hueDifference   The first derivation value
	 * @param lightnessChange The second derivation value
	 * @return The derived color
	 */
	private Color deriveColor(Color color, float hueDifference, float lightnessChange) {
		return toHexColor(ColorBlender.derive(color.getRGB(), hueDifference, lightnessChange));
	}

	/**
	 * <p>
	 * Looks up the property value for the property key. The key suffixed by the
	 * platform key is tried first; if it is not found, the plain key is used.
	 * </p>
	 * <p>
	 * If a value is found, the lookup is executed again with the value as the new
	 * key, up to five times.
	 * </p>
	 *
	 * @param propertyKey The property to search for
	 * @return The property value
	 */
	@Nullable
	private String lookupProperty(String propertyKey) {
		String result = null;
		String key = propertyKey;
		String entry;
		for (int i = 0; i < 5; i++) {
			entry = (String) lookup.apply(key + platformSuffix);
			if (entry == null) {
				entry = (String) lookup.apply(key);
			}
			if (entry == null) {
				return result;
			}
			result = entry;
			key = entry;
		}
		return result;
	}

	/**
	 * <p>
	 * Returns the first parent that is not a tab folder.
	 * </p>
	 *
	 * @param control The control to find the parent for
	 * @return The parent
	 */
	private Composite findNonTabParent(Control control) {
		Composite result = control.getParent();
		while (result instanceof TabFolder) {
			result = result.getParent();
		}
		return result;
	}

	/**
	 * <p>
	 * Reads the boolean value from the properties.
	 * </p>
	 *
	 * @param propertyName The name of the property
	 * @return {@code true} if the value is true, else {@code false}
	 */
	private boolean readBooleanProperty(String propertyName) {
		String value = (String) lookup.apply(propertyName + platformSuffix);
		if (value == null) {
			value = (String) lookup.apply(propertyName);
		}
		return "true".equals(value); //$NON-NLS-1$
	}

}
