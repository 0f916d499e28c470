package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled input of a form: its label, if it has one, and its control.
 */
public class Widget {
	@Nullable
	final Label label;
	@NotNull
	final Control control;

	Widget(@Nullable final Label label, @NotNull final Control control) {
		this.label = label;
		this.control = control;
	}

	public boolean setFocus() {
		return control.setFocus();
	}

	/**
	 * Calls {@code listener} when Enter is pressed in the control.
	 */
	public void addSubmitListener(@NotNull final Listener listener) {
		control.addListener(SWT.DefaultSelection, listener);
	}
}
