/*
 * An unchecked Git error made from a message, a cause, both, or a message with an optional hint.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

public class GitRuntimeException extends RuntimeException {

    public GitRuntimeException(Throwable cause) {
        super(cause);
    }

    public GitRuntimeException(String message) {
        super(message);
    }

    public GitRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The hint, if any, follows the message after a blank line.
     */
    public GitRuntimeException(String message, @Nullable String hint) {
        // With a null hint the message is kept exactly as given, with no trailing blank line.
        super(hint != null ? message + "\n\n" + hint : message);
    }
}
