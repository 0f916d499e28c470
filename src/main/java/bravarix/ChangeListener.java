package bravarix;

/**
 * <p>
 * Listener that is notified about changes.
 * </p>
 */
public interface ChangeListener {

  void notifyChanged();
}
