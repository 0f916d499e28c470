package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The comment of a row, if any.
 */
@FunctionalInterface
public interface CommentSource {
    @Nullable
    String getComment(@NotNull CommitRow row);
}
