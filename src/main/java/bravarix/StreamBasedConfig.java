/*
 * Builds a read-only Config from a single input stream. load wraps the stream in a
 * StreamConfigSource, parses it once into a ConfigState, and every query method delegates to that
 * state. Each method that would change values throws NotSupportedException, and getPath returns
 * null because no file stands behind the stream.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StreamBasedConfig extends AbstractConfig
{
	@NotNull
	private final ConfigState parsed;

	@NotNull
	public static Config load(@NotNull InputStream stream, @NotNull String sourceName) throws ConfigException
	{
		try
		{
			StreamConfigSource source = new StreamConfigSource(stream, sourceName);
			// StreamConfigSource throws on any include or includeif request, so a stream cannot
			// pull in other sources.
			ConfigState parsed = ConfigState.parse(source, false);
			return new StreamBasedConfig(parsed, sourceName);
		}
		catch (IOException ex)
		{
			// I/O failures are rethrown as a ConfigException tagged with the source name.
			throw ConfigException.of(sourceName, null, ex);
		}
	}

	private StreamBasedConfig(@NotNull ConfigState parsed, @NotNull String sourceName)
	{
		super(sourceName);
		this.parsed = parsed;
	}

	@Override
	public boolean hasSection(@NotNull String section)
	{
		return parsed.hasSection(section, null);
	}

	@Override
	@NotNull
	public Set getSubsections(@NotNull String section)
	{
		return parsed.getSubsections(section, null);
	}

	@Override
	public boolean hasKey(@NotNull String section, @Nullable String subsection)
	{
		return parsed.hasKey(section, subsection, null);
	}

	@Override
	public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String key, @NotNull String value)
	{
		throw new NotSupportedException();
	}

	@Override
	public void clearValues(@NotNull String section, @Nullable String subsection, @NotNull String key)
	{
		throw new NotSupportedException();
	}

	@Override
	public void unsetKey(@NotNull String section, @Nullable String subsection)
	{
		throw new NotSupportedException();
	}

	@Override
	@Nullable
	public Path getPath()
	{
		return null;
	}

	@Override
	@Nullable
	protected RefInfo findValue(@NotNull String section, @Nullable String subsection, @NotNull String key)
	{
		return parsed.findValue(section, subsection, key, null);
	}

}
