/*
 * Edits a string property through one text field, which is secret or multiline as the property
 * says and is filled with the current string value. Each submit validates the field and sets the
 * dialog's error message, passing the validation message on failure and null on success.
 * applyValue copies the field's text into the property.
 */
package bravarix;

import com.miratra.q.core.prop.StringProperty;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for string properties.
 */
final class StringPropertyEditor extends PropertyEditor {

	// the edited property
	private final StringProperty property;

	// widgets used for editing
	private TextField textField;

	/*
	 * constructor
	 */

	protected StringPropertyEditor(StringProperty property) {
		this.property = property;
	}

	/*
	 * methods
	 */

	@Override
	public GridLayouter createControl(PropertyEditDialog dialog, Composite parent) {

		// text field for editing the value
		textField = new TextField("Value", parent, property.isSecret(), property.isMultiline());
		textField.setText(property.getStringValue());
		textField.getControl().setFocus();
		textField.getControl().addSubmitListener(event -> {
			try {
				textField.validate();
				dialog.setErrorMessage(null);
			} catch (ValidationException2 ex) {
				dialog.setErrorMessage(ex.getMessage());
			}
		});

		GridLayouter layouter = new GridLayouter(parent);
		layouter.getCurrentRow();
		layouter.setHorizontalFill();
		layouter.setVerticalFill();
		layouter.newRow();
		layouter.addWidget(textField.getControl(), 0, 0);
		return layouter;
	}

	@Override
	public void applyValue() {
		// createControl must have run first, since it is where textField is created.
		property.setValue(textField.getText());
	}
}
