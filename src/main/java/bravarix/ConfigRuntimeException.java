/*
 * Unchecked configuration failure built from a cause, a message or both; the message-only form can
 * be used only by subclasses and this package.
 */
package bravarix;

public class ConfigRuntimeException extends GitRuntimeException {

    public ConfigRuntimeException(Throwable cause) {
        super(cause);
    }

    public ConfigRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    protected ConfigRuntimeException(String message) {
        super(message);
    }
}
