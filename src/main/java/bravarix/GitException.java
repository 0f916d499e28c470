/*
 * A Git error built from either a message or a cause.
 */
package bravarix;

public class GitException extends RefException {

    public GitException(String message) {
        super(message);
    }

    public GitException(Throwable cause) {
        super(cause);
    }
}
