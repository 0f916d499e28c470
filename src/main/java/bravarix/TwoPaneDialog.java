package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * An abstract dialog with a button panel at the bottom.
 *
 * Lays out the dialog {@link #createContent(Composite) contents} in a grid, with the
 * {@link #buildButtons(DialogButtonBar) buttons} of a {@link DialogButtonBar} underneath.
 */
public abstract class TwoPaneDialog extends BaseDialog2 {
	/**
	 * {@link ButtonCollector} used to track buttons as they are created.
	 */
	protected ButtonCollector layoutContext;

	/**
	 * Creates the dialog panel.
	 *
	 * @param parent
	 *            parent composite for the content
	 */
	@NotNull
	protected abstract Control createContent(@NotNull final Composite parent);

	/**
	 * Populates a {@code buttonPanel} with all desired buttons (and controls).
	 *
	 * @param buttonPanel
	 *            the panel that will be displayed at the bottom of a dialog
	 */
	protected abstract void buildButtons(@NotNull final DialogButtonBar buttonPanel);

	/**
	 * Lays out the content above the button bar.
	 *
	 * @param content
	 *            content
	 * @param buttonBar
	 *            button bar
	 * @param panel
	 *            parent panel
	 */
	public static void layoutTwoPane(@NotNull final Control content, @NotNull final Control buttonBar, @NotNull final Composite panel) {
		final var sizes = DialogMetrics.get();
		final var insets = sizes.getInsets(panel);
		final var scale = DpiUtils.scale(panel);

		final var layouter = GridLayouter.create(panel);

		layouter.addFixedColumn(insets.left);
		layouter.addFillColumn();

		layouter.addFixedColumn(insets.right);
		layouter.addFixedRow(insets.top);

		layouter.addFillRow();
		layouter.addFixedRow(sizes.getSectionGap() * scale);
		layouter.addPreferredRow();

		layouter.addFixedRow(insets.bottom);
		layouter.place(content, 1, 1);
		layouter.place(buttonBar, 3, 1);
	}

	protected TwoPaneDialog(final int style, @NotNull final String title, @NotNull final DialogParent parent) {
		super(style, title, parent);
	}

	@Override
	protected void populateShell(@NotNull final Shell shell) {
		layoutContext = ButtonCollector.create();

		final var panel = SwtWidgets.createPanel(shell);
		final var content = createContent(panel);
		final var buttons = createButtonBar(panel);
		layoutTwoPane(content, buttons, panel);

		layoutContext.apply();
		layoutContext = null;
	}

	protected final Control createButtonBar(final Composite panel) {
		final var builder = new DialogButtonBar(panel);
		buildButtons(builder);
		return builder.buildRightAligned();
	}
}
