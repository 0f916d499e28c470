package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A target for rich text: tooltips, notifications, help.
 */
public interface ContentSink
{
	void appendText( @NotNull String text );

	void appendBold( @NotNull String text );

	void appendItalic( @NotNull String text );

	/**
	 * Appends text that must not be wrapped.
	 */
	void appendNoWrap( @NotNull String text );

	void appendLink( @NotNull String text, @NotNull String target );

	void appendBreaks( int count );

	void setBold( boolean bold );

	void setMonospace( boolean monospace );

	/**
	 * Appends a gap of the given number of spaces.
	 */
	void space( int count );
}
