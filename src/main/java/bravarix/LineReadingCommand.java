package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for socket commands that read a fixed number of encoded lines as parameters, handle them and
 * answer with "ok".
 */
public abstract class LineReadingCommand implements Command {

	private final int lineCount;

	/**
	 * Do something with the parameters read from the socket
	 *
	 * @param params the list of expected arguments
	 */
	protected abstract void handleParams(@NotNull List<String> params);

	/**
	 * Create the command which expects the given number of arguments (encoded as lines in the protocol).
	 *
	 * @param lineCount count of lines (parameters) to be read as input before the command is executed
	 */
	protected LineReadingCommand(int lineCount) {
		this.lineCount = lineCount;
	}

	@Override
	@NotNull
	public final List<String> execute(SocketChannel channel, InputStream input) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			List<String> params = new ArrayList<>();
			for (int i = 0; i < lineCount; i++) {
				String line = reader.readLine();
				if (log.isDebugEnabled()) log.debug("In: " + line);
				if (line == null) throw new IOException("Expected " + lineCount + " lines but got only " + i);
				params.add(Encoder.toUtf8(Base64Codec.decode(line)));
			}

			handleParams(params);
			return Collections.singletonList("ok");
		} catch (IOException e) {
			log.info("Unexpected end of socket input during params reading.", e);
			return Collections.emptyList();
		}
	}
}
