package bravarix;

/**
 * Base of the errors reading or writing a git config.
 */
public class RenameException extends ConfigRuntimeException {

    protected RenameException(String message) {
        super(message);
    }

    protected RenameException(String message, Throwable cause) {
        super(message, cause);
    }
}
