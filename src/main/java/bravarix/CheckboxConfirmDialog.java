/*
 * A confirmation dialog with an affirm button, a cancel button and an optional check box in the
 * button row. setCheckboxLabel stores the label and initial state before the buttons are built.
 * createButtons then creates the check box and both buttons and returns the default one. close
 * copies the check box selection into a field that isCheckboxChecked reports. scheduleAutoClose
 * can also fire the affirm action after a delay.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckboxConfirmDialog extends ConfirmDialog {
	private final ButtonAction affirmAction;
	private final ButtonAction cancelAction;
	private final boolean preferAffirm;

	private String checkboxLabel;
	private int autoCloseSeconds;
	private Button checkbox;
	private boolean checkboxState;

	public CheckboxConfirmDialog(
		@Nullable final String title,
		final String headline,
		final String message,
		final String details,
		final String affirmText,
		final boolean confirmDelete,
		@NotNull final DialogParent parent) {
		// A delete confirmation uses the dangerous type and makes cancel the preferred button;
		// otherwise the affirm button is preferred.
		this(
			confirmDelete ? TYPE_DANGEROUS : TYPE_CONFIRMATION,
			title,
			headline,
			message,
			details,
			affirmText,
			Translator2.cancelLabel(),
			!confirmDelete,
			parent);
	}

	public CheckboxConfirmDialog(
		final DialogType type,
		@Nullable final String title,
		final String headline,
		final String message,
		final String details,
		final String affirmText,
		final String cancelText,
		final boolean preferAffirm,
		@NotNull final DialogParent parent) {
		this(
			true,
			type,
			title,
			headline,
			message,
			details,
			parent,
			affirmText,
			cancelText,
			preferAffirm,
			true);
	}

	public CheckboxConfirmDialog(final boolean modal, @NotNull final DialogType type, @Nullable final String title, @NotNull final String headline, @NotNull final String message, @Nullable final String details, @NotNull final DialogParent parent, final String affirmText, final String cancelText, final boolean preferAffirmButton, final boolean closable) {
		super(
			modal,
			SWT.DIALOG_TRIM | (Config2.resizableDialogs ? SWT.RESIZE : 0),
			type,
			title,
			headline,
			message,
			details,
			parent,
			closable);

		preferAffirm = preferAffirmButton;

		affirmAction = new ButtonAction(this, affirmText, 2);
		cancelAction = new ButtonAction(this, cancelText, -1);
	}

	@Override
	protected Button createButtons(@NotNull final DialogButtonBar builder, @NotNull final ButtonCollector layoutContext) {
		if (checkboxLabel != null) {
			checkbox = builder.createCheckBox(checkboxLabel);
			checkbox.setSelection(checkboxState);
			layoutContext.add(checkbox);
		}

		final var affirmButton = addButton(
			affirmAction,
			ButtonRole.AFFIRMATION,
			builder,
			layoutContext);

		// A cancel button with the standard cancel label gets no collector, while a
		// custom-labelled one is tracked in layoutContext like the affirm button.
		final var dismissContext = cancelAction.getText().equals(Translator2.cancelLabel()) ? null : layoutContext;
		final var dismissButton = addButton(
			cancelAction,
			ButtonRole.CANCEL,
			builder,
			dismissContext);

		// The affirm button becomes the default only if it is preferred and enabled; otherwise the
		// cancel button is the default.
		if (preferAffirm && affirmButton.isEnabled()) {
			return affirmButton;
		}

		return dismissButton;
	}

	@Override
	protected void scheduleAutoClose() {
		super.scheduleAutoClose();

		// Zero seconds means no auto-close timer is started.
		if (autoCloseSeconds == 0) {
			return;
		}

		// Converts seconds to milliseconds, so 5 seconds schedules the timer at 5000.
		AppUi.timerExec(autoCloseSeconds * 1000, () -> {
			// The dialog may already be closed when the timer fires, so nothing is done then.
			if (isDisposed()) {
				return;
			}

			affirmAction.perform(true);
		});
	}

	@Override
	protected void close(final int returnCode) {
		// The selection is read before super.close, so isCheckboxChecked can still report it
		// later.
		if (checkbox != null) {
			checkboxState = checkbox.getSelection();
		}

		super.close(returnCode);
	}

	public boolean isCheckboxChecked() {
		// No check box exists unless setCheckboxLabel was called before createButtons ran.
		if (checkbox == null) {
			throw new BaseException("no checkbox defined");
		}

		return checkboxState;
	}

	public void setCheckboxLabel(@NotNull final String label, final boolean checked) {
		checkboxLabel = label;
		checkboxState = checked;
	}
}
