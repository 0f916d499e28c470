package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A bar of tabs that scrolls, with its own scroll thumb and arrows, drawn by the program; the
 * themes give its colours.
 */
public class SkinScrollable extends Composite {
	private Color hoverColor;
	private Color borderColor;
	private Color topBackground;
	private Color thumbColor;
	private Color arrowColor;
	private Color trackColor;

	public SkinScrollable(Composite parent, int style) {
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

	public void setTopBackground(@Nullable Color color) {
		topBackground = color;
		redraw();
	}

	public void setThumbColor(@Nullable Color color) {
		thumbColor = color;
		redraw();
	}

	public void setArrowColor(@Nullable Color color) {
		arrowColor = color;
		redraw();
	}

	public void setTrackColor(@Nullable Color color) {
		trackColor = color;
		redraw();
	}
}
