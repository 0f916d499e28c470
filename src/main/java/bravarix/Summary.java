package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Summary {
	/**
	 * Creates a push button that performs {@code action}.
	 */
	@NotNull
	public static Button createButton(@NotNull final ButtonAction action, @NotNull final Composite parent) {
		final Button button = SwtWidgets.createButton(false, parent);
		button.setText(Translator.translateText(action.getText(), UiKind.button, parent));
		button.addListener(SWT.Selection, event -> action.perform(false));
		return button;
	}
}
