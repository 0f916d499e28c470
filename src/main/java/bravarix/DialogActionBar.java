/*
 * Builds a dialog's OK and Cancel buttons on a button bar, both bound to the same dialog. The OK
 * label only takes effect if it is set before createButtons.
 */
package bravarix;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * The OK and Cancel buttons of a {@link BaseDialog}.
 */
public final class DialogActionBar {
	private final BaseDialog2 dialog;
	private String okLabel = "OK";

	DialogActionBar(@NotNull final BaseDialog2 dialog) {
		this.dialog = dialog;
	}

	public void setOkLabel(@NotNull final String label) {
		okLabel = label;
	}

	/**
	 * @return the OK button
	 */
	@NotNull
	Button createButtons(@NotNull final DialogButtonBar buttonBar) {
		// OK passes BaseDialog.OK as its result code and Cancel passes -1.
		final Button okButton = buttonBar.createButton(new ButtonAction(dialog, okLabel, BaseDialog.OK), ButtonRole.AFFIRMATION);
		buttonBar.createButton(new ButtonAction(dialog, Translator2.cancelLabel(), -1), ButtonRole.CANCEL);
		return okButton;
	}
}
