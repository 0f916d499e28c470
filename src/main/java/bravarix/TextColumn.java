/*
 * A column whose cells show the text that getText gives for each row. A null text becomes an empty
 * cell, because TableCell keeps a non-null text.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column showing a text per row.
 */
public abstract class TextColumn extends ColumnDefinition
{
	protected TextColumn( @NotNull String id )
	{
		super( id );
	}

	@Override
	@Nullable
	public abstract String getText( @NotNull Object row );

	@Override
	protected void update( @NotNull Object row, @NotNull TableCell cell )
	{
		String text = getText( row );
		cell.setText( text != null ? text : "" );
	}
}
