package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Parts of a commit message.
 */
final class CommitMessages {
    private CommitMessages() {
    }

    /**
     * The first paragraph, its lines joined by spaces, as git's subject.
     */
    @NotNull
    public static String subject(@NotNull String message) {
        final String text = Encoder.encode(message).trim();
        final int end = text.indexOf("\n\n");
        return (end >= 0 ? text.substring(0, end) : text).replace('\n', ' ').trim();
    }
}
