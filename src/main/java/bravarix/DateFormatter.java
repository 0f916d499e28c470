/*
 * Formats dates through one shared DateFormat and holds the format's monitor during each call,
 * because DateFormat is not thread-safe.
 */
package bravarix;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Formats dates for display.
 */
public class DateFormatter
{
	private final DateFormat format;

	public DateFormatter( @NotNull DateFormat format )
	{
		this.format = format;
	}

	/**
	 * Returns that same instance, which this lock does not guard.
	 */
	@NotNull
	public DateFormat getFormat()
	{
		return format;
	}

	@NotNull
	public String format( @NotNull Date date )
	{
		synchronized( format )
		{
			return format.format( date );
		}
	}
}
