package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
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

	/**
	 * Creates a panel with a button, named by {@code task}, that runs it.
	 */
	@NotNull
	public static Composite create(@NotNull final BackgroundTask task, @NotNull final Composite parent) {
		final Composite panel = SwtWidgets.createPanel(parent);
		panel.setLayout(new FillLayout());
		final Button button = SwtWidgets.createButton(false, panel);
		button.setText(task.toString());
		button.addListener(SWT.Selection, event -> task.run());
		return panel;
	}

	/**
	 * Inserts a menu item at the index that performs {@code action}.
	 */
	@NotNull
	public static MenuItem addItem(@NotNull final BaseAction action, @NotNull final Menu menu, final int index) {
		final MenuItem item = new MenuItem(menu, action.isCheckable() ? SWT.CHECK : SWT.PUSH, index);
		item.setText(Translator.translateText(action.getName(), UiKind.menuItem, null));
		item.setSelection(action.isChecked());
		item.addListener(SWT.Selection, event -> action.execute());
		return item;
	}
}
