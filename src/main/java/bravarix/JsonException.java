package bravarix;

/**
 * Thrown when a licence or certificate is malformed, lacks a field or its signature does not
 * match.
 */
public class JsonException extends Exception
{
	public JsonException()
	{
		super();
	}

	public JsonException(String message)
	{
		super(message);
	}

}
