package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Message boxes, and the icons of dialog windows.
 */
public final class Dialogs {
	private static Image[] windowIcons = new Image[0];

	/**
	 * Shows an error and waits until it is closed; may be called from any thread.
	 *
	 * @param id
	 *            the dialog's name
	 * @param sheet
	 *            attaches the box to the parent's window (macOS)
	 */
	public static void showError(@NotNull final String id, @NotNull final String title, @NotNull final String header, @NotNull final String text, final boolean sheet, @NotNull final DialogParent parent) {
		show(SWT.ICON_ERROR, title, header, text, sheet, parent);
	}

	/**
	 * Shows a warning and waits until it is closed; may be called from any thread.
	 */
	public static void showWarning(@NotNull final String id, @NotNull final String title, @NotNull final String header, @NotNull final String text, final boolean sheet, @NotNull final DialogParent parent) {
		show(SWT.ICON_WARNING, title, header, text, sheet, parent);
	}

	/**
	 * Shows an information and waits until it is closed; may be called from any thread.
	 */
	public static void showInfo(@NotNull final String id, @NotNull final String title, @NotNull final String header, @NotNull final String text, final boolean sheet, @NotNull final DialogParent parent) {
		show(SWT.ICON_INFORMATION, title, header, text, sheet, parent);
	}

	/**
	 * Sets the icons of the dialogs opened from now on.
	 */
	public static void setWindowIcons(@NotNull final List<Image> icons) {
		windowIcons = icons.toArray(new Image[0]);
	}

	@NotNull
	static Image[] getWindowIcons() {
		return windowIcons;
	}

	private static void show(final int icon, @NotNull final String title, @NotNull final String header, @NotNull final String text, final boolean sheet, @NotNull final DialogParent parent) {
		AppUi.syncExec(() -> {
			final Shell owner = parent.getShell();
			Shell shell = owner;
			if (owner == null) {
				shell = new Shell(Display.getCurrent());
				shell.setImages(windowIcons);
			}
			final MessageBox box = new MessageBox(shell, icon | SWT.OK | (sheet ? SWT.SHEET : 0));
			box.setText(title);
			box.setMessage(header + "\n\n" + text);
			box.open();
			if (owner == null) {
				shell.dispose();
			}
		});
	}
}
