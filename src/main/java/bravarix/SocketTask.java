package bravarix;

/**
 * A task serving one connection accepted by the {@link CommandServer}.
 */
abstract class SocketTask {

	/**
	 * Serve the connection and close it; runs once, on a worker thread.
	 */
	protected abstract void run();
}
