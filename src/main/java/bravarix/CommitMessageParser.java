package bravarix;

import org.jetbrains.annotations.NotNull;

public interface CommitMessageParser {
    public static final CommitMessageParser DEFAULT_PARSER = message -> new MarkupResult(message, null);

    @NotNull
    MarkupResult parseCommitMessageAndMetaData(@NotNull String str);
}
