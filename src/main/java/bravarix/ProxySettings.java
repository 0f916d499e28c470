package bravarix;

/**
 * The proxy of a connection.
 */
public final class ProxySettings
{
	/**
	 * The proxy the Java runtime chooses (its system properties, e.g. https.proxyHost).
	 */
	public static final ProxySettings SYSTEM = new ProxySettings();

	private ProxySettings()
	{
	}

}
