package bravarix;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The local command server: listens on a free port of the loopback address only and runs a {@link CommandTask} per
 * accepted connection with the commands registered so far.
 */
public final class CommandServer {

	// the listening channel
	private final ServerSocketChannel serverChannel;

	// runs the tasks of the connections
	private final Executor executor;

	// the registered commands; the tasks see commands registered later on
	private final List<Command> commands = new CopyOnWriteArrayList<>();

	/**
	 * Bind to a free loopback port and start accepting connections.
	 *
	 * @param executor runs a task per connection
	 */
	CommandServer(@NotNull Executor executor) throws IOException {
		this.executor = executor;
		serverChannel = ServerSocketChannel.open();
		serverChannel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));

		Thread thread = new Thread(this::acceptConnections, "Command Server");
		thread.setDaemon(true);
		thread.start();
	}

	public void register(@NotNull Command command) {
		commands.add(command);
	}

	public int getPort() {
		return serverChannel.socket().getLocalPort();
	}

	private void acceptConnections() {
		try {
			while (true) {
				SocketChannel channel = serverChannel.accept();
				executor.execute(new CommandTask(channel, commands)::run);
			}
		} catch (IOException e) {
			Command.log.warn("command server stopped", e);
		}
	}
}
