package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A tool bar item drawn by the program; the themes give its selected and hover colours.
 */
public class SkinItem extends Canvas {
	private Color selectedColor;
	private Color hoverColor;
	private Color hoverBackground;

	public SkinItem(Composite parent, int style) {
		super(parent, style);
	}

	public void setSelectedColor(@Nullable Color color) {
		selectedColor = color;
		redraw();
	}

	public void setHoverColor(@Nullable Color color) {
		hoverColor = color;
		redraw();
	}

	public void setHoverBackground(@Nullable Color color) {
		hoverBackground = color;
		redraw();
	}
}
