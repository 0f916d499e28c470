/*
 * Wraps a list of items with a counter that is incremented on every setItems call, so callers can
 * tell that the content was replaced by comparing versions. Reads never change the counter.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Holds an item list with a version number that is increased with each update.
 */
public final class VersionedItemList {
  private List items = new ArrayList();
  /**
   * Starts at 0, and wraps around after Integer.MAX_VALUE updates.
   */
  private int version;

  public int size() {
    return items.size();
  }

  @Nullable
  public Object get(final int index) {
    // An out-of-range index gives null instead of throwing.
    if (index < 0 || index >= items.size()) {
      return null;
    }

    return items.get(index);
  }

  public int indexOf(@Nullable final Object item) {
    if (item == null) {
      return -1;
    }
    return items.indexOf(item);
  }

  public List getUnmodifiableItems() {
    // A read-only view of the current list. After setItems, an earlier view still shows the old
    // list.
    return Collections.unmodifiableList(items);
  }

  public int getVersion() {
    return version;
  }

  public void setItems(final List newItems) {
    // The new list is a copy of the caller's, and the version rises even when its content is
    // unchanged.
    items = new ArrayList(newItems);
    version++;
  }
}
