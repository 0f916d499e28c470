package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Wraps a {@link ReadableByteChannel} and emulates blocking reads on a
 * non-blocking channel by polling with short sleeps.
 */
class ChannelInputStream extends InputStream {

	// single-byte read buffer
	private final ByteBuffer buffer = ByteBuffer.allocate(1);

	// the channel to read from
	final ReadableByteChannel channel;

	/*
	 * constructor
	 */

	/**
	 * Create stream wrapping on the given channel.
	 *
	 * @param channel the channel to read from
	 */
	ChannelInputStream(ReadableByteChannel channel) {
		this.channel = channel;
	}

	/*
	 * public methods
	 */

	@Override
	public int read() throws IOException {
		while (true) {
			int readBytes = channel.read(buffer);
			if (readBytes < 0) return -1;
			if (readBytes == 0) ThreadUtils.sleepSeconds(0.05);
			else break;
		}

		buffer.flip();
		Assertions.check(buffer.hasRemaining());
		byte read = buffer.get();
		buffer.clear();
		return read & 0xff;
	}
}
