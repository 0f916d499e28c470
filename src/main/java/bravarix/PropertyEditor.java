package bravarix;

import org.eclipse.swt.widgets.Composite;

/**
 * Simple editor to manage the creation of UI and the updating of property values.
 */
abstract class PropertyEditor {
	protected abstract GridLayouter createControl(PropertyEditDialog dialog, Composite parent);
	protected abstract void applyValue();
}
