/*
 * Checked exception that pairs a short message, also given to the superclass, with separate
 * details text.
 */
package bravarix;

public class ActivationException extends Exception
{
	public final String message;
	public final String details;


	public ActivationException(String message, String details)
	{
		super(message);
		this.message = message;
		this.details = details;
	}

}
