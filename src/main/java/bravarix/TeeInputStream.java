/*
 * Reads from a source while writing every byte actually read to a second stream, flushing after
 * each read so the copy keeps pace with the reader. Bytes passed over by skip are not copied, and
 * bytes read again after a reset are copied a second time.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class TeeInputStream extends InputStream
{
	private final InputStream source;
	private final OutputStream copy;
	
	public TeeInputStream(@NotNull InputStream source, @NotNull OutputStream copy)
	{
		this.source = source;
		this.copy = copy;
	}
	
	public int read() throws IOException
	{
		final int b = this.source.read();
		
		if (b != -1)
		{
			this.copy.write(b);
			this.copy.flush();
		}
		
		return b;
	}
	
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}
	
	public int read(byte[] b, int offset, int length) throws IOException
	{
		final int bytesRead = this.source.read(b, offset, length);
		
		// A count of 0, or -1 at end of stream, writes nothing.
		if (bytesRead >= 1)
		{
			this.copy.write(b, offset, bytesRead);
			this.copy.flush();
		}
		
		return bytesRead;
	}
	
	public long skip(long n) throws IOException
	{
		return source.skip(n);
	}
	
	public int available() throws IOException
	{
		return this.source.available();
	}
	
	/**
	 * If closing the source throws, the copy is left open.
	 */
	public void close() throws IOException
	{
		this.source.close();
		this.copy.close();
	}
	
	public void mark(int readLimit)
	{
		source.mark(readLimit);
	}
	
	public void reset() throws IOException
	{
		source.reset();
	}
	
	public boolean markSupported()
	{
		return source.markSupported();
	}
}
