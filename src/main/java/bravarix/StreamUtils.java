package bravarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the line-based streams of the local command server.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Read one LF-terminated UTF-8 line, byte by byte, so nothing after it is consumed.
	 *
	 * @return the line without its LF, or {@code null} at the end of the stream
	 */
	@Nullable
	public static String readLine(@NotNull InputStream input) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = input.read()) >= 0 && b != '\n') {
			line.write(b);
		}
		if (b < 0 && line.size() == 0) return null;
		return Encoder.toUtf8(line.toByteArray());
	}

	/**
	 * End the program when its local command server could not be set up.
	 */
	public static void shutdown() {
		AppUi.shutdown();
		System.exit(-1);
	}
}
