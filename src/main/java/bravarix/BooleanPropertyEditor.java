/*
 * Builds two radio buttons labelled true and false for a boolean property, and preselects the one
 * that matches the current value. applyValue writes back whether the true button is selected, so
 * createControl must run first because it is the only place trueButton is set.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for boolean properties.
 */
final class BooleanPropertyEditor extends PropertyEditor {

	// the edited property
	private final BooleanProperty property;

	// widgets used for editing
	private RadioButton trueButton;

	/*
	 * constructor
	 */

	protected BooleanPropertyEditor(BooleanProperty property) {
		this.property = property;
	}

	/*
	 * methods
	 */

	@Override
	public GridLayouter createControl(PropertyEditDialog dialog, Composite parent) {

		// radio buttons
		BoolModel boolModel = new BoolModel();
		trueButton = new RadioButton("true", boolModel, parent);
		RadioButton falseButton = new RadioButton("false", boolModel, parent);
		// Only trueButton is kept in a field; applyValue derives the value from it alone, so the
		// false button needs no field.
		if (property.getValue()) {
			trueButton.select();
		} else {
			falseButton.select();
		}

		// lay out the radio buttons
		GridLayouter layouter = new GridLayouter(parent);
		layouter.newRow();
		layouter.add(trueButton.getControl(), 0, layouter.getCurrentRow());
		layouter.endRow();
		layouter.add(falseButton.getControl(), 0, layouter.getCurrentRow());
		return layouter;
	}

	@Override
	public void applyValue() {
		property.setValue(trueButton.isSelected());
	}
}
