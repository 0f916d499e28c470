package bravarix;

/**
 * Base of the errors reading objects and refs of a repository.
 */
public class RefException extends GitRuntimeException {

    public RefException(String message) {
        super(message);
    }

    public RefException(Throwable cause) {
        super(cause);
    }
}
