package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The saved settings of one table, as key/value strings.
 */
public class ColumnSettings
{
	private final Map<String, String> values = new HashMap<>();

	@Nullable
	public String get( @NotNull String key )
	{
		return values.get( key );
	}

	public void put( @NotNull String key, @NotNull String value )
	{
		values.put( key, value );
	}
}
