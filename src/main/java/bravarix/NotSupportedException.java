package bravarix;

/**
 * The operation is not supported by this object (for example writing a read-only config).
 */
public class NotSupportedException extends UnsupportedOperationException {

    public NotSupportedException() {
    }
}
