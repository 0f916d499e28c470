/*
 * Reports disposal, so AppUi can skip queued work for a dead owner.
 */
package bravarix;

public interface Disposable {
    boolean isDisposed();
}
