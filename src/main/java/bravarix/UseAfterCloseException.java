package bravarix;

/**
 * Thrown when an object is used after it was closed. The cause holds the stack of the close.
 */
public class UseAfterCloseException extends BaseException {

    public UseAfterCloseException(String message, Throwable closeStack) {
        super(message, closeStack);
    }
}
