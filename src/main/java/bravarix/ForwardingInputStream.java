/*
 * Passes every read, skip, mark and availability call straight to the wrapped stream but ignores
 * close, so the wrapper can be handed to code that closes its input while the source stays usable
 * afterwards.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class ForwardingInputStream extends InputStream
{
	private final InputStream source;
	
	public ForwardingInputStream(@NotNull InputStream source)
	{
		this.source = source;
	}
	
	public int read() throws IOException
	{
		return source.read();
	}
	
	public int read(byte[] b) throws IOException
	{
		return source.read(b);
	}
	
	public int read(byte[] b, int off, int len) throws IOException
	{
		return source.read(b, off, len);
	}
	
	public long skip(long n) throws IOException
	{
		return source.skip(n);
	}
	
	public int available() throws IOException
	{
		return source.available();
	}
	
	/**
	 * Mark and reset act on the source itself, so they move the source's own position.
	 */
	public synchronized void mark(int readlimit)
	{
		source.mark(readlimit);
	}
	
	public synchronized void reset() throws IOException
	{
		source.reset();
	}
	
	public boolean markSupported()
	{
		return source.markSupported();
	}
	
	@Override
	public void close()
	{
		// leaves the source open
	}
}
