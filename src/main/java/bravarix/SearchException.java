package bravarix;

/**
 * Stops a tree walk or a rename search.
 */
public class SearchException extends GitRuntimeException {

    public SearchException(String message) {
        super(message);
    }
}
