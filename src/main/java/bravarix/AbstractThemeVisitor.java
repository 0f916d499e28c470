package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the display-wide themes. Once applied, a theme visits every widget through SWT's skin
 * events (new widgets, and all widgets again when a theme is applied or reset or a widget's skin
 * class changes) and calls the hooks for the widget's kind: a "theme*" hook (overridden by
 * ThemeApplier, the colours of a theme file) and a "style*" hook (overridden by ThemeColorsSkin,
 * the colours of the skin classes). The registered ThemeElements are visited through the
 * ThemeRegistry. All hooks do nothing here.
 *
 * @see ThemeApplier
 * @see ThemeColorsSkin
 */
public abstract class AbstractThemeVisitor {

	protected Display display;
	/**
	 * The system draws dark (Display.isSystemDarkTheme): controls keep their native colours.
	 */
	protected boolean darkMode;
	/**
	 * Tables keep their native colours; so in dark mode.
	 */
	protected boolean flatTables;
	private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
	private final Listener skinListener = event -> visit(event.widget);

	/**
	 * Applies the theme to all widgets of the display, now and to come.
	 */
	public void applyTheme(@NotNull Display display) {
		initColors(display);
		display.addListener(SWT.Skin, skinListener);
		AppUi.getThemeRegistry().add(this);
		reskin();
	}

	/**
	 * Stops theming; the widgets are visited again by the themes that stay.
	 */
	public void resetTheme() {
		display.removeListener(SWT.Skin, skinListener);
		AppUi.getThemeRegistry().remove(this);
		reskin();
	}

	public void initColors(@NotNull Display display) {
		this.display = display;
		darkMode = Display.isSystemDarkTheme();
		flatTables = darkMode;
	}

	@NotNull
	protected Color systemColor(int id) {
		return display.getSystemColor(id);
	}

	/**
	 * One Color per 0xRRGGBB value, kept for the theme's life.
	 */
	@NotNull
	protected Color createColor(int rgb) {
		return colors.computeIfAbsent(rgb & 0xFFFFFF, value -> new Color((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF));
	}

	@NotNull
	protected Color toHexColor(@NotNull Color color) {
		return createColor((color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue());
	}

	void visitElement(@NotNull ThemeElement element) {
		themeElement(element);
		styleSeparator(element);
	}

	private void reskin() {
		for (Shell shell : display.getShells()) {
			shell.reskin(SWT.ALL);
		}
	}

	/**
	 * Calls the hooks of the widget's kind; the custom widgets and the more specific SWT classes
	 * come before their base classes.
	 */
	private void visit(@NotNull Widget widget) {
		if (widget instanceof DockTabItem) {
			themeDockTab((DockTabItem) widget);
			styleButton((DockTabItem) widget);
		} else if (widget instanceof HoverTabFolder) {
			themeHoverTabFolder((HoverTabFolder) widget);
			styleTitle((HoverTabFolder) widget);
		} else if (widget instanceof SkinScrollable) {
			themeTabbedBar((SkinScrollable) widget);
			styleScrollable((SkinScrollable) widget);
		} else if (widget instanceof SkinItem) {
			themeThemedToolBar((SkinItem) widget);
			styleItem((SkinItem) widget);
		} else if (widget instanceof MenuCombo) {
			themeMenuCombo((MenuCombo) widget);
		} else if (widget instanceof CategoryList) {
			themeCategories((CategoryList) widget);
		} else if (widget instanceof Shell) {
			themeShell((Shell) widget);
			styleShell((Shell) widget);
		} else if (widget instanceof Table) {
			themeTable((Table) widget);
			styleTable((Table) widget);
		} else if (widget instanceof Tree) {
			themeTree((Tree) widget);
			styleTree((Tree) widget);
		} else if (widget instanceof StyledText) {
			themeStyledText((StyledText) widget);
			styleText((StyledText) widget);
		} else if (widget instanceof Combo) {
			themeCombo((Combo) widget);
			styleWidget((Combo) widget);
		} else if (widget instanceof TabFolder) {
			themeTabFolder((TabFolder) widget);
			inheritIfEnabled((TabFolder) widget);
		} else if (widget instanceof ToolBar) {
			themeToolBar((ToolBar) widget);
			inheritIfEnabled((ToolBar) widget);
		} else if (widget instanceof Composite) {
			themeComposite((Composite) widget);
			styleComposite((Composite) widget);
		} else if (widget instanceof Text) {
			themeText((Text) widget);
			styleSpeedSearch((Text) widget);
		} else if (widget instanceof Button) {
			visitButton((Button) widget);
		} else if (widget instanceof Sash) {
			themeSash((Sash) widget);
			styleControl((Sash) widget);
		} else if (widget instanceof Link) {
			themeLink((Link) widget);
			styleControl((Link) widget);
		} else if (widget instanceof Label) {
			themeLabel((Label) widget);
			styleControl((Label) widget);
		} else if (widget instanceof Scale || widget instanceof Slider) {
			themeScale((Control) widget);
			styleControl((Control) widget);
		}
	}

	private void visitButton(@NotNull Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0) {
			themeCheckbox(button);
			styleWidgetAlt(button);
		} else if ((button.getStyle() & SWT.RADIO) != 0) {
			themeRadioButton(button);
			styleWidgetAlt(button);
		} else {
			themeButton(button);
			styleWidget(button);
		}
	}

	protected void themeDockTab(@NotNull DockTabItem tabItem) {
	}

	protected void themeTabFolder(@NotNull TabFolder tabFolder) {
	}

	protected void themeHoverTabFolder(@NotNull HoverTabFolder hoverTabFolder) {
	}

	protected void themeTabbedBar(@NotNull SkinScrollable skinScrollable) {
	}

	protected void themeTable(@NotNull Table table) {
	}

	protected void themeTree(@NotNull Tree tree) {
	}

	protected void themeMenuCombo(@NotNull MenuCombo menuCombo) {
	}

	protected void themeCategories(@NotNull CategoryList categoryList) {
	}

	protected void themeCombo(@NotNull Combo combo) {
	}

	protected void themeToolBar(@NotNull ToolBar toolBar) {
	}

	protected void themeThemedToolBar(@NotNull SkinItem skinItem) {
	}

	protected void themeStyledText(@NotNull StyledText text) {
	}

	protected void themeComposite(@NotNull Composite composite) {
	}

	protected void themeShell(@NotNull Shell shell) {
	}

	protected void themeText(@NotNull Control control) {
	}

	protected void themeCheckbox(@NotNull Control control) {
	}

	protected void themeRadioButton(@NotNull Control control) {
	}

	protected void themeButton(@NotNull Control control) {
	}

	protected void themeSash(@NotNull Control control) {
	}

	protected void themeLink(@NotNull Control control) {
	}

	protected void themeLabel(@NotNull Control control) {
	}

	protected void themeScale(@NotNull Control control) {
	}

	protected void themeElement(@NotNull ThemeElement themeElement) {
	}

	protected void styleShell(@NotNull Shell shell) {
	}

	/**
	 * Labels, links, sashes, scales.
	 */
	protected void styleControl(@NotNull Control control) {
	}

	/**
	 * Push buttons, combos, trees.
	 */
	protected void styleWidget(@NotNull Control control) {
	}

	/**
	 * Check boxes and radio buttons.
	 */
	protected void styleWidgetAlt(@NotNull Control control) {
	}

	/**
	 * Tab folders and tool bars.
	 */
	protected void inheritIfEnabled(@NotNull Control control) {
	}

	protected void styleComposite(@NotNull Composite composite) {
	}

	protected void styleItem(@NotNull SkinItem item) {
	}

	protected void styleText(@NotNull StyledText text) {
	}

	protected void styleTable(@NotNull Table table) {
	}

	protected void styleTree(@NotNull Tree tree) {
	}

	protected void styleButton(@NotNull DockTabItem button) {
	}

	protected void styleTitle(@NotNull HoverTabFolder flatTabFolder) {
	}

	protected void styleScrollable(@NotNull SkinScrollable scrollable) {
	}

	/**
	 * Text fields (the speed-search field's skin classes).
	 */
	protected void styleSpeedSearch(@NotNull Control control) {
	}

	protected void styleSeparator(@NotNull ThemeElement element) {
	}
}
