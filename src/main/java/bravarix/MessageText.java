package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit and tag message text as shown.
 */
final class MessageText {
    private MessageText() {
    }

    /**
     * Null becomes empty, and CR LF or CR line ends become LF.
     */
    @NotNull
    public static String sanitize(@Nullable String message) {
        return Encoder.nullToEmpty(Encoder.encode(message));
    }
}
