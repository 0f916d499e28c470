package bravarix;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for all the client-server commands.
 */
public interface Command {

	Logger log = LoggerFactory.getLogger("sc.server");

	/**
	 * The name of the command, identifying it during transport
	 *
	 * @return the command name
	 */
	@NotNull
	String getName();

	/**
	 * Executes the command.
	 * @return All responses of the command, will be written back to the sender.
	 */
	@NotNull
	List<String> execute(SocketChannel channel, InputStream input);
}
