/*
 * A double-buffered composite that holds the colors used to draw a table and implements
 * TableColors for them. The constructor registers it with the theme registry and fills every color
 * with system or fixed defaults. accept then replaces each color with the theme's value for its
 * key wherever the theme defines one. isActive reports the owning table's drawFocus flag.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite that holds the table colors and updates them from the theme.
 */
class ThemedTableComposite extends Composite
    implements ThemeElement, TableColors {
  /**
   * The table whose drawFocus flag isActive returns.
   */
  final TableBase owner;
  Color foregroundColor;
  Color auxiliaryForeground;
  Color selectionForeground;
  Color unfocusedSelectionForeground;
  Color auxiliaryBackground;
  Color selectionBackground;
  Color borderColor;

  protected ThemedTableComposite(
      final TableBase owner,
      final Composite parent,
      final int style) {
    // SWT.DOUBLE_BUFFERED is always added to the caller's style bits.
    super(parent, SWT.DOUBLE_BUFFERED | style);
    this.owner = owner;
    AppUi.getThemeRegistry().register(this);

    foregroundColor = getForeground();
    auxiliaryForeground = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
    // Both selection foregrounds start out as the plain foreground.
    selectionForeground = foregroundColor;
    unfocusedSelectionForeground = foregroundColor;
    // A fixed very light gray (248, 248, 248), used until a theme supplies its own value.
    auxiliaryBackground = new ColorBlender(248, 248,
        248)
        .toColor();
    selectionBackground = DpiUtils.getSelectionBackground(getDisplay(),
        true).toColor();
    // The border uses the selection background obtained with false, while the selection background
    // above uses true.
    borderColor = DpiUtils.getSelectionBackground(getDisplay(),
        false).toColor();
  }

  @Override
  public void accept(final ThemeVisitor visitor) {
    // Each color keeps its current value when the theme has no entry for its key.
    foregroundColor = lookupColor(visitor, "table.foreground", foregroundColor);
    auxiliaryForeground = lookupColor(visitor,
        "table.auxiliary.foregroundLight", auxiliaryForeground);
    // Unlike the others, both selection foregrounds fall back to the table foreground just set,
    // not to their own earlier values.
    selectionForeground = lookupColor(visitor, "selection.foreground",
        foregroundColor);
    unfocusedSelectionForeground = lookupColor(visitor,
        "selection.foreground.unfocused", foregroundColor);
    auxiliaryBackground = lookupColor(visitor,
        "table.auxiliary.backgroundLight", auxiliaryBackground);
    selectionBackground = lookupColor(visitor, "selection.background",
        selectionBackground);
    // This key is built by DpiUtils with the same false flag as the default border color, so both
    // come from the same source.
    final Color color = visitor.findColor(DpiUtils
        .selectionBackgroundKey(false));
    if (color != null) {
      borderColor = color;
    }
  }

  @Override
  public boolean isActive() {
    return owner.drawFocus;
  }

  private Color lookupColor(
      final ThemeVisitor visitor,
      final String themeId,
      final Color defaultColor) {
    final Color themedColor = visitor.findColor(themeId);
    // A missing theme entry yields the given default color.
    return themedColor == null ? defaultColor : themedColor;
  }
}
