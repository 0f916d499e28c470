package bravarix;

/**
 * The kind of a confirmation, shown by its icon.
 */
public final class DialogType {
	/**
	 * The SWT system image id, e.g. {@code SWT.ICON_QUESTION}.
	 */
	final int icon;

	DialogType(final int icon) {
		this.icon = icon;
	}
}
