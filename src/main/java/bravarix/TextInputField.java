package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field, optionally with a label in front, whose value a dialog checks.
 */
public final class TextInputField implements ValidatedEditor
{
	private final Text text;


	/**
	 * @param label the label created before the field, or null
	 * @param multiLine whether the field takes several (wrapped) lines
	 * @param width the preferred width in pixels (at 100%)
	 * @param height the preferred height in pixels (at 100%), for a multi-line field
	 */
	public TextInputField(@Nullable String label, boolean multiLine, int width, int height, @NotNull Composite parent)
	{
		if ( label!=null )
			SwtWidgets.createStyledLabel(label, SWT.NONE, parent);
		text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		AppUi.getInstance().initControl(text);
		GridData data = new GridData(SWT.FILL, multiLine ? SWT.FILL : SWT.CENTER, true, multiLine);
		data.widthHint = width * DpiUtils.scale(parent);
		if ( multiLine )
			data.heightHint = height * DpiUtils.scale(parent);
		text.setLayoutData(data);
	}

	@NotNull
	public String getText()
	{
		return text.getText();
	}

	public void setText(@NotNull String value)
	{
		text.setText(value);
	}

	@NotNull
	public Control getControl()
	{
		return text;
	}

}
