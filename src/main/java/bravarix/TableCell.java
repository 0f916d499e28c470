package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The content of one table cell, as a {@link ColumnDefinition} fills it.
 */
public final class TableCell
{
	private String text = "";
	private boolean readOnly;

	@NotNull
	public String getText()
	{
		return text;
	}

	public void setText( @NotNull String text )
	{
		this.text = text;
	}

	/**
	 * Whether the cell's row cannot be changed; it is shown grayed.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly( boolean readOnly )
	{
		this.readOnly = readOnly;
	}
}
