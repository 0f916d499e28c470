package bravarix;

/**
 * <p>
 * Listener that is notified when the visible range of items changes.
 * </p>
 */
public interface VisibleRangeListener {

  /**
   * @param firstVisibleIndex
   *             the index of the first visible item
   * @param lastVisibleIndex
   *             the index of the last visible item
   */
  void notifyVisibleRangeChanged(int firstVisibleIndex, int lastVisibleIndex);
}
