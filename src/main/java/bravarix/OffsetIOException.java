/*
 * An IOException that also keeps a numeric offset given with its message.
 */
package bravarix;

import java.io.IOException;

public final class OffsetIOException extends IOException
{
	private final long offset;
	
	protected OffsetIOException(String message, long offset)
	{
		super(message);
		this.offset = offset;
	}
}
