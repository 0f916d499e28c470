/*
 * Exception type that carries only a message, passed to BaseException.
 */
package bravarix;

public class RepositoryException extends BaseException {
    public RepositoryException(String message) {
        super(message);
    }
}
