package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a title and a description above its editors, and OK and Cancel buttons.
 * OK checks the editors through {@link #validate()}; a problem is shown in place of the
 * description and the dialog stays open.
 */
public abstract class BaseDialog extends TwoPaneDialog {
	/**
	 * The code {@link #open()} returns when the dialog is closed with OK.
	 */
	static final int OK = 0;

	/**
	 * Re-checks the editors when one of them changes.
	 */
	protected final ChangeListener changeListener = this::runSelectionListeners;

	private final String id;
	private final String title;
	private final String message;
	@Nullable
	private final Image icon;
	private final DialogActionBar actionBar = new DialogActionBar(this);
	private final EditorRegistry editorRegistry = new EditorRegistry();
	private Label messageLabel;
	@Nullable
	private String helpTopic;
	@Nullable
	private ColumnSettings boundsSettings;

	protected BaseDialog(final int style, @NotNull final String id, @NotNull final String title, @NotNull final String message, @NotNull final DialogParent parent) {
		this(style, id, title, message, null, parent);
	}

	/**
	 * @param id
	 *            the dialog's name
	 * @param title
	 *            the title above the description; also the window title until
	 *            {@link #setShellTitle} is called
	 * @param message
	 *            the description
	 * @param icon
	 *            the image beside title and description
	 */
	protected BaseDialog(final int style, @NotNull final String id, @NotNull final String title, @NotNull final String message, @Nullable final Image icon, @NotNull final DialogParent parent) {
		super(style, title, parent);
		this.id = id;
		this.title = title;
		this.message = message;
		this.icon = icon;
	}

	/**
	 * Creates the editors.
	 */
	@NotNull
	protected abstract Control createControl(@NotNull final Composite parent);

	@NotNull
	public DialogActionBar getActionBar() {
		return actionBar;
	}

	/**
	 * Keeps the window bounds under {@code key} in {@code settings}; the dialog opens with them again.
	 */
	public void setBoundsSettings(@NotNull final String key, @NotNull final SettingsNode settings) {
		boundsSettings = settings.getChild(key);
	}

	/**
	 * Names the help topic of the dialog (the program has no help pages to show it in).
	 */
	protected void setHelpTopic(@NotNull final String topic) {
		helpTopic = topic;
	}

	@NotNull
	public EditorRegistry getEditorRegistry() {
		return editorRegistry;
	}

	/**
	 * Shows {@code error} in place of the description; {@code null} shows the description
	 * again.
	 */
	public void setErrorMessage(@Nullable final String error) {
		messageLabel.setText(error != null ? error : message);
		messageLabel.setForeground(error != null ? messageLabel.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
		messageLabel.getParent().layout();
	}

	/**
	 * @throws ValidationException2
	 *             if an editor's value is not valid
	 */
	protected void validate() throws ValidationException2 {
		editorRegistry.checkEditors();
	}

	/**
	 * Called when OK is chosen and the editors are valid, before the dialog closes.
	 */
	protected void beforeStart() {
	}

	/**
	 * Called when the dialog closes, however it is closed, while its controls still exist.
	 */
	protected void disposeEditor() {
	}

	/**
	 * Checks the editors and shows the first problem in place of the description.
	 */
	protected void runSelectionListeners() {
		try {
			validate();
			setErrorMessage(null);
		} catch (ValidationException2 ex) {
			setErrorMessage(ex.getMessage());
		}
	}

	@Override
	protected void populateShell(@NotNull final Shell shell) {
		ShellNames.registerDialog(id, this, shell);
		super.populateShell(shell);
		final ColumnSettings bounds = boundsSettings;
		if (bounds != null) {
			shell.addListener(SWT.Show, event -> {
				final String saved = bounds.get("bounds");
				if (saved != null) {
					final String[] values = saved.split(",");
					shell.setBounds(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3]));
				}
			});
			shell.addListener(SWT.Dispose, event -> {
				final Rectangle r = shell.getBounds();
				bounds.put("bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
			});
		}
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull final Composite parent) {
		final Composite panel = SwtWidgets.createPanel(parent);
		panel.setLayout(new GridLayout(2, false));

		final Label titleLabel = SwtWidgets.createStyledLabel(title, SWT.NONE, panel);
		titleLabel.setFont(AppUi.getResources().getBoldFont());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final Label iconLabel = SwtWidgets.createLabel(panel);
		iconLabel.setImage(icon);
		iconLabel.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false, 1, 2));
		messageLabel = SwtWidgets.createWrapLabel(message, panel);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Control control = createControl(panel);
		final GridData controlData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		controlData.verticalIndent = DialogMetrics.get().getSectionGap() * DpiUtils.scale(panel);
		control.setLayoutData(controlData);
		return panel;
	}

	@Override
	protected void buildButtons(@NotNull final DialogButtonBar buttonPanel) {
		setDefaultButton(actionBar.createButtons(buttonPanel));
	}

	@Override
	protected void close(final int reason) {
		if (reason == OK) {
			try {
				validate();
			} catch (ValidationException2 ex) {
				setErrorMessage(ex.getMessage());
				return;
			}
			beforeStart();
		}
		disposeEditor();
		super.close(reason);
	}
}
