package bravarix;

import com.miratra.bravarix.LaunchArguments;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One running instance per installation: the lock file and the command server through which a newly started instance
 * talks to the running one. The server's port is kept in a file beside the lock.
 */
public final class InstanceCommands {

	private InstanceCommands() {
	}

	@NotNull
	public static Path getInstanceFile(@NotNull ReflogEntry installation) {
		return installation.getSettingsDirectory().resolve("bravarix.lock");
	}

	@NotNull
	private static Path getPortFile(@NotNull ReflogEntry installation) {
		return installation.getSettingsDirectory().resolve("bravarix.port");
	}

	/**
	 * Start this instance's command server and publish its port.
	 */
	@Nullable
	public static CommandServer startServer(@NotNull ReflogEntry installation, @NotNull Executor executor) throws IOException {
		CommandServer server = new CommandServer(executor);
		Files.writeString(getPortFile(installation), String.valueOf(server.getPort()));
		return server;
	}

	/**
	 * Hand the launch arguments to the running instance, which opens the file.
	 *
	 * @return whether it accepted them
	 */
	public static boolean sendToRunningInstance(@NotNull LaunchArguments launchArgs, @NotNull ReflogEntry installation) {
		Path file = FileLocations.parse(launchArgs.getFile());
		Charset encoding = launchArgs.getEncoding();
		Integer lineNumber = launchArgs.getLineNumber();
		List<String> response = send(installation, StartupCommand.NAME, Arrays.asList(
				file != null ? file.toAbsolutePath().toString() : null,
				encoding != null ? encoding.name() : null,
				launchArgs.getAnchorCommit(),
				lineNumber != null ? lineNumber.toString() : null));
		return response.contains("ok");
	}

	/**
	 * Ask the running instance to exit.
	 */
	public static void requestExit(@NotNull ReflogEntry installation) {
		send(installation, ServerListener.NAME, Collections.emptyList());
	}

	/**
	 * Send a command with its parameters (a Base64 line each, {@code null} as an empty line) to the running instance's
	 * command server.
	 *
	 * @return the lines it answered; none if no server answered
	 */
	@NotNull
	private static List<String> send(@NotNull ReflogEntry installation, @NotNull String command, @NotNull List<String> params) {
		List<String> response = new ArrayList<>();
		try {
			int port = Integer.parseInt(Files.readString(getPortFile(installation)).trim());
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				writer.write(command + "\n");
				for (String param : params) {
					writer.write(Base64Codec.encode(Encoder.nullToEmpty(param).getBytes(StandardCharsets.UTF_8)) + "\n");
				}
				writer.flush();
				// the server reads the parameters up to the end of the input
				socket.shutdownOutput();

				InputStream input = socket.getInputStream();
				String count = StreamUtils.readLine(input);
				for (int i = 0; count != null && i < Integer.parseInt(count); i++) {
					response.add(StreamUtils.readLine(input));
				}
			}
		} catch (IOException | NumberFormatException e) {
			Command.log.info("No running instance answered '" + command + "'", e);
		}
		return response;
	}
}
