package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Hex text to raw bytes.
 */
final class RawParseUtils {
    private RawParseUtils() {
    }

    /**
     * Two hex digits give one byte; a trailing odd digit is dropped. Text that is not hex (a branch
     * name) does not throw; its bytes are meaningless.
     */
    @NotNull
    public static byte[] encode(@NotNull String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }
}
