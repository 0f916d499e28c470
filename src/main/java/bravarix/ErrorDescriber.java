package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes an error in one line, for the error dialog and the bug report.
 */
public interface ErrorDescriber {
    /**
     * The exception's class and message.
     */
    ErrorDescriber DEFAULT = Throwable::toString;

    @Nullable
    String describe(@NotNull Throwable error);
}
