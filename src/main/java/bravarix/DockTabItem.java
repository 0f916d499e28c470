package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * The tab of a docked view, drawn by the program; the themes give its colours (null: the
 * defaults).
 */
public class DockTabItem extends Canvas {
	private Color selectedForeground;
	private Color selectedBackground;
	private Color textColor;

	public DockTabItem(Composite parent, int style) {
		super(parent, style);
	}

	public void setSelectedForeground(@Nullable Color color) {
		selectedForeground = color;
		redraw();
	}

	public void setSelectedBackground(@Nullable Color color) {
		selectedBackground = color;
		redraw();
	}

	public void setTextColor(@Nullable Color color) {
		textColor = color;
		redraw();
	}
}
