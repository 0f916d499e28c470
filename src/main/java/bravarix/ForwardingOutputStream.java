/*
 * Forwards writes and flushes to the target; close only flushes, so pending bytes reach the target
 * while the target stays open for further writes.
 */
package bravarix;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class ForwardingOutputStream extends OutputStream
{
	private final OutputStream target;
	
	public ForwardingOutputStream(@NotNull OutputStream target)
	{
		this.target = target;
	}
	
	public void write(int b) throws IOException
	{
		target.write(b);
	}
	
	public void write(byte[] b) throws IOException
	{
		target.write(b);
	}
	
	public void write(byte[] b, int off, int len) throws IOException
	{
		target.write(b, off, len);
	}
	
	public void flush() throws IOException
	{
		target.flush();
	}
	
	public void close() throws IOException
	{
		flush();
	}
}
