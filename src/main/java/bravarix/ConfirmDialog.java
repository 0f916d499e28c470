package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with an icon for its type, a headline, a message and optional details, above
 * the buttons a subclass creates.
 */
public abstract class ConfirmDialog extends TwoPaneDialog {
	public static final DialogType TYPE_CONFIRMATION = new DialogType(SWT.ICON_QUESTION);
	public static final DialogType TYPE_DANGEROUS = new DialogType(SWT.ICON_WARNING);

	private final DialogType type;
	private final String headline;
	private final String message;
	@Nullable
	private final String details;

	/**
	 * @param title
	 *            the window title, {@code null} for the product name
	 * @param closable
	 *            whether the window has a close button
	 */
	protected ConfirmDialog(final boolean modal, final int style, @NotNull final DialogType type, @Nullable final String title, @NotNull final String headline, @NotNull final String message, @Nullable final String details, @NotNull final DialogParent parent, final boolean closable) {
		super((modal ? SWT.APPLICATION_MODAL : SWT.MODELESS) | (closable ? style : style & ~SWT.CLOSE),
				title != null ? title : ProductInfo.getName(), parent);
		this.type = type;
		this.headline = headline;
		this.message = message;
		this.details = details;
	}

	/**
	 * Adds the buttons (and other controls) to {@code builder}.
	 *
	 * @param layoutContext
	 *            collects the buttons that get a mnemonic
	 * @return the default button
	 */
	@NotNull
	protected abstract Button createButtons(@NotNull final DialogButtonBar builder, @NotNull final ButtonCollector layoutContext);

	/**
	 * Adds a button for {@code action}.
	 *
	 * @param layoutContext
	 *            the collector to add the button to, or {@code null}
	 */
	@NotNull
	protected Button addButton(@NotNull final ButtonAction action, @NotNull final ButtonRole role, @NotNull final DialogButtonBar builder, @Nullable final ButtonCollector layoutContext) {
		final Button button = builder.createButton(action, role);
		if (layoutContext != null) {
			layoutContext.add(button);
		}
		return button;
	}

	/**
	 * Called when the dialog's content is created, to start a timer that closes it.
	 */
	protected void scheduleAutoClose() {
	}

	@Override
	protected void populateShell(@NotNull final Shell shell) {
		super.populateShell(shell);
		scheduleAutoClose();
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull final Composite parent) {
		final Composite panel = SwtWidgets.createPanel(parent);
		panel.setLayout(new GridLayout(2, false));

		final Label iconLabel = SwtWidgets.createImageLabel(panel.getDisplay().getSystemImage(type.icon), panel);
		iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, details != null ? 3 : 2));
		addText(headline, panel).setFont(AppUi.getResources().getBoldFont());
		addText(message, panel);
		if (details != null) {
			addText(details, panel);
		}
		return panel;
	}

	@Override
	protected void buildButtons(@NotNull final DialogButtonBar buttonPanel) {
		setDefaultButton(createButtons(buttonPanel, layoutContext));
	}

	@NotNull
	private static Label addText(@NotNull final String text, @NotNull final Composite panel) {
		final Label label = SwtWidgets.createStyledLabel(text, SWT.WRAP, panel);
		final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		data.widthHint = 400 * DpiUtils.scale(panel);
		label.setLayoutData(data);
		return label;
	}
}
