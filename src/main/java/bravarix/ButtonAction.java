package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The action of a dialog button: closes the dialog with the button's return code.
 */
public class ButtonAction {
	private final BaseDialog2 dialog;
	private final String text;
	private final int returnCode;

	/**
	 * @param dialog
	 *            the dialog the button closes
	 * @param text
	 *            the button label (untranslated)
	 * @param returnCode
	 *            the code the dialog returns when closed by this action
	 */
	public ButtonAction(@NotNull final BaseDialog2 dialog, @NotNull final String text, final int returnCode) {
		this.dialog = dialog;
		this.text = text;
		this.returnCode = returnCode;
	}

	@NotNull
	public String getText() {
		return text;
	}

	/**
	 * @param automatic
	 *            {@code true} if triggered by the program (e.g. a timer) rather than the user
	 */
	public void perform(final boolean automatic) {
		dialog.close(returnCode);
	}
}
