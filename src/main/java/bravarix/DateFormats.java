package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The date formats of the views: relative dates to show, absolute ones to copy.
 */
public class DateFormats
{
	private final DateFormatter relativeFormatter;
	private final DateFormatter absoluteFormatter;

	public DateFormats( @NotNull DateFormatter relativeFormatter, @NotNull DateFormatter absoluteFormatter )
	{
		this.relativeFormatter = relativeFormatter;
		this.absoluteFormatter = absoluteFormatter;
	}

	@NotNull
	public DateFormatter getRelativeFormatter()
	{
		return relativeFormatter;
	}

	@NotNull
	public DateFormatter getAbsoluteFormatter()
	{
		return absoluteFormatter;
	}
}
