package bravarix;

/**
 * Lets a long tree walk or rename search be cancelled.
 */
public interface TreePair {
    TreePair NONE = () -> {
    };

    /**
     * @throws SearchException if the work was cancelled
     */
    void checkCancelled() throws SearchException;
}
