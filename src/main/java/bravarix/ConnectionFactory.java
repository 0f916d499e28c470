package bravarix;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the program's HTTP connections.
 */
public final class ConnectionFactory
{
	/**
	 * @param httpSettings the HTTP settings (HTTPS checks are set for all connections, see
	 *        {@link HttpSettings#disableCertificateVerification()}), may be null
	 */
	@NotNull
	public static URLConnection openConnection(@NotNull URL url, @NotNull ConnectionTimeouts timeouts, @Nullable HttpSettings httpSettings, @NotNull ProxySettings proxy) throws IOException
	{
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(timeouts.connectTimeout);
		connection.setReadTimeout(timeouts.readTimeout);
		return connection;
	}

}
