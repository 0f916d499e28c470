package bravarix;

/**
 * The timeouts of a connection, in milliseconds.
 */
public final class ConnectionTimeouts
{
	final int connectTimeout;
	final int readTimeout;


	public ConnectionTimeouts(int connectTimeout, int readTimeout)
	{
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

}
