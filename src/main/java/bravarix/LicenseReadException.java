package bravarix;

/**
 * Thrown when a file is no valid licence.
 */
public class LicenseReadException extends Exception
{
	public LicenseReadException()
	{
		super();
	}

}
