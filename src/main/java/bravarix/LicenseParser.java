package bravarix;

import java.io.IOException;
import java.text.ParseException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields of a licence or an evaluation certificate whose signature was checked.
 * Dates are written as {@link LicenseFile#DATE_FORMAT} gives them ("Jan 31, 2030"), time stamps
 * as ISO-8601 instants ("2030-01-31T12:00:00Z").
 */
public class LicenseParser
{
	private final Map<String, String> fields;


	public LicenseParser()
	{
		this(Collections.emptyMap());
	}

	LicenseParser(@NotNull Map<String, String> fields)
	{
		this.fields = fields;
	}

	@NotNull
	public String getField(@NotNull String key) throws JsonException
	{
		String value = fields.get(key);
		if ( value==null )
			throw new JsonException("missing field '" + key + "'");
		return value;
	}

	@Nullable
	public String getOptionalField(@NotNull String key)
	{
		return fields.get(key);
	}

	/**
	 * @param optional whether the field may be missing; null is returned then
	 */
	@Nullable
	public Date getDate(@NotNull String key, boolean optional) throws JsonException
	{
		String value = optional ? getOptionalField(key) : getField(key);
		if ( value==null )
			return null;
		synchronized ( LicenseFile.DATE_FORMAT )
		{
			try
			{
				return LicenseFile.DATE_FORMAT.parse(value);
			}
			catch ( ParseException ex )
			{
				throw new JsonException("invalid date in '" + key + "'");
			}
		}
	}

	@Nullable
	public Date getTimestamp(@NotNull String key) throws JsonException
	{
		String value = getOptionalField(key);
		if ( value==null )
			return null;
		try
		{
			return Date.from(Instant.parse(value));
		}
		catch ( DateTimeParseException ex )
		{
			throw new JsonException("invalid time stamp in '" + key + "'");
		}
	}

	@Nullable
	public Integer getInteger(@NotNull String key, @Nullable Integer defaultValue) throws JsonException
	{
		String value = getOptionalField(key);
		if ( value==null )
			return defaultValue;
		try
		{
			return Integer.valueOf(value);
		}
		catch ( NumberFormatException ex )
		{
			throw new JsonException("invalid number in '" + key + "'");
		}
	}

	public boolean getBoolean(@NotNull String key, boolean defaultValue)
	{
		return Settings.parseBoolean(getOptionalField(key), defaultValue);
	}

	/**
	 * @return the licence id (field LicenseId, grouped like {@link BigIntCodec#toString()})
	 */
	@Nullable
	public BigIntCodec getFirstValue() throws JsonException
	{
		String value = getOptionalField("LicenseId");
		try
		{
			return value!=null ? BigIntCodec.decode(value) : null;
		}
		catch ( IOException ex )
		{
			throw new JsonException("invalid 'LicenseId'");
		}
	}

	/**
	 * @return the customer id (field CustomerId, written as {@link BigIntCodec#encodeBase58()} gives it)
	 */
	@Nullable
	public BigIntCodec getSecondValue() throws JsonException
	{
		String value = getOptionalField("CustomerId");
		try
		{
			return value!=null ? BigIntCodec.decodeBase58(value) : null;
		}
		catch ( IOException ex )
		{
			throw new JsonException("invalid 'CustomerId'");
		}
	}

}
