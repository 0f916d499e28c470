package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message with an OK button, and optionally a button that opens a web address.
 * {@link #onOption(OptionHandler)} shows it and tells the handler how it was closed.
 */
public class MessageDialogs extends ConfirmDialog
{
	/**
	 * The option of the button that opens the web address.
	 */
	public static final int OPEN_URL = 1;

	@Nullable
	private final String buttonLabel;
	@Nullable
	private final String url;


	@NotNull
	public static MessageDialogs message(@NotNull String id, @NotNull String title, @NotNull String headline, @NotNull String text, boolean sheet, @NotNull DialogParent parent)
	{
		return new MessageDialogs(SWT.ICON_INFORMATION, title, headline, text, null, null, null, sheet, parent);
	}

	/**
	 * An error message; the title is the product name.
	 */
	@NotNull
	public static MessageDialogs create(@NotNull String id, @NotNull String headline, @NotNull String text, @Nullable String details, boolean sheet, @NotNull DialogParent parent)
	{
		return new MessageDialogs(SWT.ICON_ERROR, null, headline, text, details, null, null, sheet, parent);
	}

	MessageDialogs(int icon, @Nullable String title, @NotNull String headline, @NotNull String text, @Nullable String details, @Nullable String buttonLabel, @Nullable String url, boolean sheet, @NotNull DialogParent parent)
	{
		super(true, SWT.DIALOG_TRIM | (sheet ? SWT.SHEET : 0), new DialogType(icon), title, headline, text, details, parent, true);
		this.buttonLabel = buttonLabel;
		this.url = url;
	}

	/**
	 * Shows the dialog on the SWT thread and then calls the handler there.
	 */
	public void onOption(@NotNull OptionHandler handler)
	{
		AppUi.syncExec(() -> handler.handle(open()));
	}

	@Override
	@NotNull
	protected Button createButtons(@NotNull DialogButtonBar builder, @NotNull ButtonCollector layoutContext)
	{
		if ( buttonLabel!=null && url!=null )
		{
			addButton(new ButtonAction(this, buttonLabel, OPEN_URL)
			{
				@Override
				public void perform(boolean automatic)
				{
					UrlOpener.open(url);
					super.perform(automatic);
				}
			}, ButtonRole.OTHER, builder, layoutContext);
		}
		return addButton(new ButtonAction(this, "OK", 0), ButtonRole.AFFIRMATION, builder, layoutContext);
	}

}
