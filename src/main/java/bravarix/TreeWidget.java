/*
 * A Canvas subclass that only passes on the parent and style, with no drawing or state of its own.
 */
package bravarix;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A custom-drawn widget.
 */
public class TreeWidget extends Canvas {
	public TreeWidget(@NotNull final Composite parent, final int style) {
		super(parent, style);
	}
}
