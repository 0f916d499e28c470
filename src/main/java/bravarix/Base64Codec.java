package bravarix;

import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * The encoding of the parameter lines of the local command server's protocol.
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	@NotNull
	public static String encode(@NotNull byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	@NotNull
	public static byte[] decode(@NotNull String line) {
		return Base64.getDecoder().decode(line);
	}
}
