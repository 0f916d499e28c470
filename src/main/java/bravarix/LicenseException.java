package bravarix;

/**
 * Base checked exception for license failures, built from either a message or a cause.
 */
public class LicenseException extends Exception
{
	public LicenseException(String message)
	{
		super(message);
	}

	public LicenseException(Throwable e)
	{
		super(e);
	}

}
