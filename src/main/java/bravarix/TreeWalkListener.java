package bravarix;

public interface TreeWalkListener extends TreePair {
    /**
     * Invoked for each detected change.
     *
     * @param change the change description
     * @throws GitRuntimeException to stop tree walking
     */
    void onChange(TreeChange change) throws GitRuntimeException;
}
