package bravarix;

/**
 * Thrown when an object is not the commit or tag it was read as.
 */
public class CommitParseException extends GitException {

    public CommitParseException(String message) {
        super(message);
    }
}
