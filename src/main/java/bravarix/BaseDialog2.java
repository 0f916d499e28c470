package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog in its own shell. {@link #open()} shows it and returns the code it was closed
 * with.
 */
public abstract class BaseDialog2 {
	private final int style;
	private final DialogParent parent;
	private String title;
	private Shell shell;
	private int returnCode = -1;

	/**
	 * @param style
	 *            the SWT style of the shell
	 * @param title
	 *            the window title
	 * @param parent
	 *            the owner of the dialog
	 */
	protected BaseDialog2(final int style, @NotNull final String title, @NotNull final DialogParent parent) {
		this.style = style;
		this.title = title;
		this.parent = parent;
	}

	/**
	 * Creates the content of the dialog's shell.
	 */
	protected abstract void populateShell(@NotNull final Shell shell);

	/**
	 * Shows the dialog and returns when it is closed. Must be called on the SWT thread.
	 *
	 * @return the code the dialog was closed with; -1 if closed by the window's close button
	 *         or Escape
	 */
	public int open() {
		final Shell owner = parent.getShell();
		shell = owner != null ? new Shell(owner, style) : new Shell(Display.getCurrent(), style);
		shell.setData(Translator.WINDOW_KEY, "dlg\"" + title + "\"");
		shell.setText(title);
		shell.setImages(Dialogs.getWindowIcons());
		shell.setLayout(new FillLayout());
		shell.addListener(SWT.Close, event -> {
			event.doit = false;
			close(-1);
		});
		populateShell(shell);
		shell.pack();

		final Rectangle area = owner != null ? owner.getBounds() : shell.getMonitor().getClientArea();
		final Point size = shell.getSize();
		shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);

		// the dialog may be closed while it opens
		final Display display = shell.getDisplay();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return returnCode;
	}

	/**
	 * Closes the dialog; {@link #open()} returns {@code returnCode}.
	 */
	protected void close(final int returnCode) {
		this.returnCode = returnCode;
		shell.dispose();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * @return {@code true} if the dialog is not showing (not yet opened or closed)
	 */
	public boolean isDisposed() {
		return shell == null || shell.isDisposed();
	}

	public void setShellTitle(@NotNull final String title) {
		this.title = title;
		if (shell != null) {
			shell.setText(title);
		}
	}

	protected void setDefaultButton(@NotNull final Button button) {
		shell.setDefaultButton(button);
	}
}
