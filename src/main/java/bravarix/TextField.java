package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled text input; a secret one hides what is typed, a multi-line one wraps.
 */
final class TextField {
	private final Text text;
	private final Widget control;

	TextField(@NotNull final String label, @NotNull final Composite parent, final boolean secret, final boolean multiline) {
		control = new Widget(SwtWidgets.createStyledLabel(label + ":", SWT.NONE, parent),
				text = new Text(parent, SWT.BORDER | (secret ? SWT.PASSWORD : 0) | (multiline ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE)));
		AppUi.getInstance().initControl(text);
	}

	@NotNull
	String getText() {
		return text.getText();
	}

	void setText(@NotNull final String value) {
		text.setText(value);
	}

	@NotNull
	Widget getControl() {
		return control;
	}

	/**
	 * A text field takes any text.
	 */
	void validate() throws ValidationException2 {
	}
}
