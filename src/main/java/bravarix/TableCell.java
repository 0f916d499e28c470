package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The content of one table cell, as a {@link ColumnDefinition} fills it.
 */
public final class TableCell
{
	private String text = "";

	@NotNull
	public String getText()
	{
		return text;
	}

	public void setText( @NotNull String text )
	{
		this.text = text;
	}
}
