package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Executes a single socket client command.
 */
final class CommandTask extends SocketTask {

	// the channel to read the command from and to write results to
	private final SocketChannel channel;

	// the available commands
	private final List<Command> commands;

	/*
	 * constructor
	 */

	/**
	 * Create the task with all the available commands and the channel to connect to.
	 *
	 * @param channel the channel to handle
	 * @param commands the available commands
	 */
	public CommandTask(@NotNull SocketChannel channel, @NotNull List<Command> commands) {
		this.channel = channel;
		this.commands = commands;
	}

	/*
	 * public methods
	 */

	@Override
	protected void run() {
		try {

			try {
				// switch to non-blocking mode; the wrapping input
				// stream emulates blocking reads
				channel.configureBlocking(false);
				InputStream input = toInputStream(channel);
				String name = StreamUtils.readLine(input);

				Command command = findCommand(name);
				if (command != null) {
					Command.log.info("Received command '" + name + "'");
					List<String> out = command.execute(channel, input);
					writeResponse(out);
				} else {
					Command.log.warn("Ignoring not (yet) known command '" + name + "'");
				}

				// drain socket input until EOF before closing
				drainInput();
			} finally {
				FileOps.closeQuietly(channel);
			}

		} catch (IOException e) {
			Command.log.warn("error processing command", e);
		}
	}

	/*
	 * internal methods
	 */

	/**
	 * Find the command with the given name.
	 *
	 * @param name the name to look for
	 * @return the command or {@code null}, if not found
	 */
	@Nullable
	private Command findCommand(String name) {
		for (Command command : commands) {
			if (command.getName().equals(name)) return command;
		}
		return null;
	}

	/**
	 * Read any remaining input on the channel.
	 */
	private void drainInput() {
		ByteBuffer buffer = ByteBuffer.allocate(1);
		try {
			while (channel.read(buffer) >= 0) {
				// wait only while nothing arrives
				if (buffer.hasRemaining()) ThreadUtils.sleepSeconds(0.1);
				buffer.clear();
			}
		} catch (IOException e) {
			// nothing to do here
		}
	}

	/**
	 * Write the given lines to the channel.
	 *
	 * @param lines the lines to send
	 */
	private void writeResponse(List<String> lines) throws IOException {

		OutputStreamWriter writer = new OutputStreamWriter(new ChannelOutputStream(channel), StandardCharsets.UTF_8);

		try {
			if (lines != null) {
				// Line count
				writer.write(lines.size() + "\n");

				for (String line : lines) {
					if (Command.log.isDebugEnabled()) Command.log.debug("Out: " + line);
					// Line itself
					writer.write(line);
					writer.write("\n");
				}
			} else {
				writer.write("0\n");
			}
		} finally {
			writer.flush();
		}
	}

	/**
	 * Obtain a blocking input stream wrapping the given readable
	 * byte channel.
	 *
	 * @param channel the channel
	 * @return a blocking input stream implementation
	 */
	@NotNull
	private static InputStream toInputStream(ReadableByteChannel channel) {
		return new ChannelInputStream(channel);
	}
}
