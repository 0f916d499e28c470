package bravarix;

/**
 * Told whether a licence request was sent.
 */
public interface RegistrationListener
{
	void onSent();

	void onFailed();

}
