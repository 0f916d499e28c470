package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A flat tab folder, drawn by the program, whose tabs light up under the mouse; the themes give
 * its colours.
 */
public class HoverTabFolder extends Composite {
	private Color hoverColor;
	private Color borderColor;
	private Color tabColor;

	public HoverTabFolder(Composite parent, int style) {
		super(parent, style);
	}

	public void setHoverColor(@Nullable Color color) {
		hoverColor = color;
		redraw();
	}

	public void setBorderColor(@Nullable Color color) {
		borderColor = color;
		redraw();
	}

	public void setTabColor(@Nullable Color color) {
		tabColor = color;
		redraw();
	}
}
