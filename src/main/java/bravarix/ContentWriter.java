/*
 * Collects only the plain text of rich content. Bold, italic, no-wrap and link text are appended
 * as they are, a link's target is dropped, and the bold and monospace switches have no effect.
 * getText returns everything collected so far.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link ContentSink} that keeps the plain text.
 */
public class ContentWriter implements ContentSink
{
	private final StringBuilder text = new StringBuilder();

	@NotNull
	public String getText()
	{
		return text.toString();
	}

	@Override
	public void appendText( @NotNull String text )
	{
		this.text.append( text );
	}

	@Override
	public void appendBold( @NotNull String text )
	{
		appendText( text );
	}

	@Override
	public void appendItalic( @NotNull String text )
	{
		appendText( text );
	}

	@Override
	public void appendNoWrap( @NotNull String text )
	{
		appendText( text );
	}

	@Override
	public void appendLink( @NotNull String text, @NotNull String target )
	{
		appendText( text );
	}

	@Override
	public void appendBreaks( int count )
	{
		// A count of zero or less appends nothing.
		for( int i = 0; i < count; i++ )
		{
			text.append( '\n' );
		}
	}

	@Override
	public void setBold( boolean bold )
	{
	}

	@Override
	public void setMonospace( boolean monospace )
	{
	}

	@Override
	public void space( int count )
	{
		// As with line breaks, a count of zero or less adds no spaces.
		for( int i = 0; i < count; i++ )
		{
			text.append( ' ' );
		}
	}
}
