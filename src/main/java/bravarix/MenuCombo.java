package bravarix;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo drawn by the program that opens a menu; themed with the "menuCombo" keys.
 */
public class MenuCombo extends Canvas {
	public MenuCombo(Composite parent, int style) {
		super(parent, style);
	}
}
