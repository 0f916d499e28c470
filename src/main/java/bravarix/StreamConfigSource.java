/*
 * Serves one already open stream as a config source that takes no includes: include and includeIf
 * both throw a ConfigException naming the source and the line.
 */
package bravarix;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class StreamConfigSource implements Repository3
{
	@NotNull
	private final String sourceName;
	@NotNull
	private InputStream stream;

	public StreamConfigSource(@NotNull InputStream stream, @NotNull String sourceName)
	{
		this.stream = stream;
		this.sourceName = sourceName;
	}

	@Override
	@NotNull
	public String getSourceName()
	{
		return sourceName;
	}

	// the stream can be taken only once
	@Override
	@NotNull
	public InputStream getStream()
	{
		InputStream stream = this.stream;
		// Clearing the field leaves the caller, which closes the stream after parsing, as its only
		// holder; a second call returns null.
		this.stream = null;
		return stream;
	}

	@NotNull
	public StreamConfigSource resolveInclude(@NotNull String path, int line) throws ConfigException
	{
		throw ConfigException.of(sourceName, line, "'include' is not supported when loading config from stream");
	}

	@Override
	public IncludeCondition includeIf(@NotNull String condition, int line) throws ConfigException
	{
		throw ConfigException.of(sourceName, line, "'includeif' is not supported when loading config from stream");
	}

	@Override
	@NotNull
	public Repository3 include(@NotNull final String path, int line) throws ConfigException
	{
		return resolveInclude(path, line);
	}
}
