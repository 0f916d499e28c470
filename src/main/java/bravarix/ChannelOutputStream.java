package bravarix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Wraps a {@link WritableByteChannel} and emulates blocking writes on a
 * non-blocking channel by polling with short sleeps.
 */
class ChannelOutputStream extends OutputStream {

	// the channel to write to
	final WritableByteChannel channel;

	/**
	 * Create stream wrapping on the given channel.
	 *
	 * @param channel the channel to write to
	 */
	ChannelOutputStream(WritableByteChannel channel) {
		this.channel = channel;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] {(byte)b}, 0, 1);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
		while (buffer.hasRemaining()) {
			if (channel.write(buffer) == 0) ThreadUtils.sleepSeconds(0.05);
		}
	}
}
