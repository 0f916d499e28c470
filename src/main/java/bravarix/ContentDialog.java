package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * An abstract dialog showing a content control. On macOS, unless shown as a sheet, only
 * the content is shown; otherwise a single cancel button is placed below it.
 */
public abstract class ContentDialog extends BaseDialog2 {
	/**
	 * Creates the dialog panel.
	 *
	 * @param parent
	 *            parent composite for the content
	 */
	@NotNull
	protected abstract Control createContent(@NotNull final Composite parent);

	/**
	 * Constructs a content dialog.
	 *
	 * @param flags
	 *            style flags
	 * @param title
	 *            dialog title
	 * @param parent
	 *            dialog parent
	 */
	protected ContentDialog(final int flags, @NotNull final String title, @NotNull final DialogParent parent) {
		super(flags, title, parent);
	}

	@Override
	protected void populateShell(@NotNull final Shell shell) {
		final var panel = SwtWidgets.createPanel(shell);
		final var content = createContent(panel);

		if (Platform.isMac() && (getShell().getStyle() & SWT.SHEET) == 0) {
			final var sizes = DialogMetrics.get().getInsets(panel);
			final var layouter = GridLayouter.create(panel);

			layouter.addFixedColumn(sizes.left);
			layouter.addFillColumn();

			layouter.addFixedColumn(sizes.right);
			layouter.addFixedRow(sizes.top);

			layouter.addFillRow();
			layouter.addFixedRow(sizes.bottom);
			layouter.place(content, 1, 1);
		} else {
			final var buttons = new DialogButtonBar(panel);
			final var cancelAction = new ButtonAction(this, Translator2.closeLabel(), -1);
			final var cancelButton = buttons.createButton(cancelAction, ButtonRole.CANCEL);
			setDefaultButton(cancelButton);

			TwoPaneDialog.layoutTwoPane(content, buttons.buildRightAligned(), panel);
		}
	}
}
