package bravarix;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Error messages that offer to open a web address.
 */
public final class ErrorDialogs
{
	/**
	 * @param buttonLabel the label of the button that opens {@code url} in the browser
	 */
	@NotNull
	public static MessageDialogs showError(@NotNull String id, @NotNull String title, @NotNull String headline, @NotNull String details, @NotNull String buttonLabel, @NotNull String url, boolean sheet, @NotNull DialogParent parent)
	{
		return new MessageDialogs(SWT.ICON_ERROR, title, headline, details, null, buttonLabel, url, sheet, parent);
	}

}
