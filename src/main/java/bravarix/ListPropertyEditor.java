/*
 * Picks an input widget for a list property and writes the chosen or typed text back on
 * applyValue. createControl builds a fixed combo when the property is restricted, an editable
 * combo when it is not, and a plain text input when there are no items. applyValue reads whichever
 * of the three fields was set, so createControl has to run before it.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.core.prop.ListProperty;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for list properties.
 */
final class ListPropertyEditor extends PropertyEditor {

	// the edited property
	private final ListProperty property;

	// widgets used for editing
	private ComboWidget comboField;
	private EditableComboWidget editableComboField;
	private PatternInput textField;

	/*
	 * constructor
	 */

	protected ListPropertyEditor(ListProperty property) {
		this.property = property;
	}

	/*
	 * methods
	 */

	@Override
	public GridLayouter createControl(PropertyEditDialog dialog, Composite parent) {

		Widget widget;
		String rawValue = property.getValue();
		List<String> values = property.getItems();
		boolean restricted = property.isRestricted();
		String defaultValue = property.getDefaultValue();
		// A non-empty default that is missing from the items goes first, added to a copy rather
		// than the list getItems returned; e.g. items [a, b] with default c give [c, a, b].
		if (defaultValue.length() > 0 && !values.contains(defaultValue)) {
			values = new ArrayList<>(values);
			values.add(0, defaultValue);
		}
		// With a non-empty default this list can't be empty, so the text input is chosen only when
		// there are no items and the default is empty.
		if (values.size() > 0) {
			if (restricted) {
				comboField = new ComboWidget("Value", parent);
				comboField.setItems(values);
				comboField.setValue(rawValue);
				widget = comboField;
			} else {
				editableComboField = new EditableComboWidget("Value", parent);
				editableComboField.setVisibleLength(25);
				editableComboField.setHint("");
				editableComboField.setItems(values, rawValue);
				widget = editableComboField;
			}
		} else {
			textField = new PatternInput("Value", false, parent);
			textField.setValue(rawValue);
			textField.setWidthInChars(25);
			textField.setHint("");
			widget = textField;
		}

		GridLayouter layouter = new GridLayouter(parent);
		layouter.getCurrentRow();
		layouter.setHorizontalFill();
		layouter.setVerticalFill();
		layouter.newRow();
		layouter.addWidget(widget, 0, 0);
		return layouter;
	}

	@Override
	public void applyValue() {
		// update value 
		String value;
		if (comboField != null) {
			value = comboField.getValue();
		} else if (editableComboField != null) {
			value = editableComboField.getText();
		} else if (textField != null) {
			value = textField.getValue();
		} else {
			// Reached only if createControl never ran, since that method always sets exactly one
			// of the three fields.
			throw new BaseException();
		}
		property.setValue(value);
	}
}
