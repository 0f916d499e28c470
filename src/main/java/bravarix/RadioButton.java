/*
 * Wraps an SWT radio button that SwtWidgets creates for a BoolModel. select and isSelected work
 * directly on the widget's selection, and getControl hands out the widget for layout.
 */
package bravarix;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a {@link BoolModel} group.
 */
final class RadioButton {
	private final Button button;

	RadioButton(@NotNull final String text, @NotNull final BoolModel model, @NotNull final Composite parent) {
		button = SwtWidgets.createRadioButton(text, model, parent);
	}

	void select() {
		button.setSelection(true);
	}

	boolean isSelected() {
		return button.getSelection();
	}

	@NotNull
	Button getControl() {
		return button;
	}
}
