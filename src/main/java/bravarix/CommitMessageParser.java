/*
 * Splits raw commit text into a message and metadata; the default parser keeps the whole text as
 * message with null metadata.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface CommitMessageParser {
    public static final CommitMessageParser DEFAULT_PARSER = message -> new NameEmailKey<>(message, null);

    @NotNull
    NameEmailKey<String, String> parseCommitMessageAndMetaData(@NotNull String str);
}
