/*
 * Keeps an item list together with a selection, a focused item and an anchor item, and applies the
 * usual list gestures to them: plain, extended and range selection, toggling, and moving by an
 * offset. The gesture methods funnel into selectIndexInternal, which clamps the index, moves the
 * focus and builds a new selection. extendSelection then toggles an item or grows a range between
 * the anchor and the focus. Items can be replaced through setItems without touching the selection,
 * so normalizeSelection is meant to follow such a change and realign the focus and anchor.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a list of items with the current selection and focus states.
 */
public final class ListSelectionModel {
  /**
   * Replacing the list through setItems raises its version, which getVersion exposes.
   */
  private final VersionedItemList items = new VersionedItemList();
  /**
   * Insertion-ordered, and only ever replaced, never mutated in place. This is why
   * keepSingleSelection can store an immutable singleton, and why a view from getSelectionView
   * keeps showing the old set after a replacement.
   */
  private Set selection = new LinkedHashSet();
  @Nullable
  private Object focused;
  /**
   * Fixed end of a range selection. Range gestures keep it, while non-range gestures move it to
   * the new focus.
   */
  @Nullable
  private Object anchor;

  public int size() {
    return items.size();
  }

  @Nullable
  public Object get(final int index) {
    return items.get(index);
  }

  public int indexOf(@Nullable final Object item) {
    if (item == null) {
      return -1;
    }
    return items.indexOf(item);
  }

  @NotNull
  public List getItems() {
    final List result = items.getUnmodifiableItems();
    if (result == null) throw doThrowNoNullVerificationError(0);
    return result;
  }

  public int getVersion() {
    return items.getVersion();
  }

  public void setItems(final List newItems) {
    // Neither the selection, the focus nor the anchor is adjusted here, so they may refer to items
    // that are no longer in the list.
    items.setItems(newItems);
  }

  @Nullable
  public Object getFocused() {
    return focused;
  }

  @Nullable
  public Object getAnchor() {
    return anchor;
  }

  /**
   * Both are stored without checking that they are in the list.
   */
  public void setFocusAndAnchor(
      @Nullable final Object thefocused,
      @Nullable final Object theanchor) {
    focused = thefocused;
    anchor = theanchor;
  }

  @NotNull
  public List getSelectedItems() {
    // With two or more items, the result follows list order, not selection order. For example,
    // items [a,b,c] with selection {c,a} give [a,c]. Selected items that are missing from the list
    // are left out.
    switch (selection.size()) {
    case 0:
      return Collections.emptyList();
    case 1:
      return Collections.singletonList(selection.iterator().next());
    default:
      final List result = new ArrayList(selection.size());
      for (final Object item : items.getUnmodifiableItems()) {
        if (!selection.contains(item)) {
          continue;
        }

        result.add(item);
        // Stops scanning once every selected item has been found.
        if (result.size() == selection.size()) {
          break;
        }
      }
      return result;
    }
  }

  @Nullable
  public Object getFirstSelected() {
    return CollectionUtils.first(selection);
  }

  @NotNull
  public Set copySelection() {
    // A new set, so changes to it do not reach this model.
    return new LinkedHashSet(selection);
  }

  @NotNull
  public Set getSelectionView() {
    final Set result = Collections.unmodifiableSet(selection);
    if (result == null) throw doThrowNoNullVerificationError(4);
    return result;
  }

  public void setSelection(
      @NotNull final Collection newSelection) {
    if (newSelection == null) throw doThrowNoNullVerificationError(5);
    // Copied into a new set, so later changes to the caller's collection do not reach this model.
    // Duplicates collapse. The focus and anchor are left unchanged.
    selection = new LinkedHashSet(newSelection);
  }

  public boolean selectIndex(
      final int index,
      final boolean extend,
      final boolean range) {
    // Only range gestures are handled here. Otherwise nothing changes and false is returned.
    if (!range) {
      return false;
    }

    boolean changed = selectIndexInternal(index, extend, true);
    if (extend && extendSelection(true, true)) {
      changed = true;
    }

    return changed;
  }

  public boolean toggleIndex(
      final int index,
      final boolean extend,
      final boolean range) {
    // A range gesture is ignored here. Toggling with extend keeps the selection, then flips the
    // focused item. For example, selection {a} and a toggle on a with extend set leave an empty
    // selection.
    if (range) {
      return false;
    }

    boolean changed = selectIndexInternal(index, extend, false);
    if (extend && extendSelection(true, false)) {
      changed = true;
    }

    return changed;
  }

  public boolean setSelectedIndex(
      final int index,
      final boolean extend,
      final boolean range) {
    // Either modifier only moves the focus and anchor and keeps the current selection.
    if (range || extend) {
      return selectIndexInternal(index, true, false);
    }

    // Keep the current selection if the item is already selected.
    final Object item = get(index);
    // Clicking an item that is already selected keeps a multi-selection intact. Clicking any other
    // item replaces the selection with that item alone.
    return selectIndexInternal(index, item != null && selection.contains(item),
        false);
  }

  public boolean selectFirst(final boolean extend, final boolean range) {
    return selectIndexInternal(0, extend, range);
  }

  public boolean selectLast(final boolean extend, final boolean range) {
    // On an empty list this passes -1, and selectIndexInternal then returns false.
    return selectIndexInternal(items.size() - 1, extend, range);
  }

  public boolean selectRelative(
      final int offset,
      final boolean extend,
      final boolean range) {
    // If the focus is null or no longer in the list, the method falls back to item 0 and keeps the
    // selection. Otherwise the target is clamped, so with 5 items, a focus at 3 and an offset of
    // 10, it lands on index 4.
    final int index = items.indexOf(focused);
    if (index < 0) {
      return selectIndexInternal(0, true, false);
    }

    return selectIndexInternal(index + offset, extend, range);
  }

  /**
   * Changes the selection for the current focus index.
   * 
   * @param extend
   *             if the selection should be extended
   * @param newIsContiguous
   *             if the selection should be contiguous
   * @return true if the selection has changed
   */
  public boolean extendSelection(final boolean extend, final boolean newIsContiguous) {
    final int index = items.indexOf(focused);
    if (index < 0) {
      return false;
    }

    final Set newSelection = new LinkedHashSet();
    // The anchor-to-focus range is built, and it is added to the current selection when extend is
    // set. If the anchor is not in the list, only the focus is selected.
    if (newIsContiguous) {
      final int anchorIndex = items.indexOf(anchor);
      if (anchorIndex >= 0) {
        // No new anchor
        if (extend) {
          newSelection.addAll(selection);
        }
        addRange(index, anchorIndex, newSelection);
      } else {
        newSelection.add(focused);
      }
    } else if (extend) {
      newSelection.addAll(selection);
      // Toggle focused item.
      if (!newSelection.add(focused)) {
        newSelection.remove(focused);
      }
    } else {
      // A non-contiguous change without extend has nothing to do.
      return false;
    }

    // Equal content returns false and keeps the existing set instance.
    if (java.util.Objects.equals(newSelection, selection)) {
      return false;
    }

    selection = newSelection;

    return true;
  }

  /**
   * Validates the internal state. Should be used if the underlying items could
   * have changed. Adjusts the focus and anchor to the actual content.
   * 
   * @return true if the focus was moved to the only selected item.
   */
  public boolean normalizeSelection() {
    final List itemList = getItems();
    // An empty list leaves the focus and anchor untouched.
    if (itemList.isEmpty()) {
      return false;
    }

    boolean changed = false;
    // Selected items are not checked against the list here, so the focus can move to a selected
    // item that the list no longer holds.
    if (selection.size() > 0 && !selection.contains(focused)) {
      focused = selection.iterator().next();
      changed = true;
    } else if (focused == null || !itemList.contains(focused)) {
      // Single items snap the focus to the selection
      if (selection.size() == 1) {
        focused = selection.iterator().next();
        changed = true;
      } else {
        // Otherwise focus the first item.
        focused = itemList.get(0);
      }
    }

    // The anchor follows the same rules as the focus but never affects the result.
    if (selection.size() > 0 && !selection.contains(anchor)) {
      anchor = selection.iterator().next();
    } else if (anchor == null || !itemList.contains(anchor)) {
      anchor = focused;
    }

    return changed;
  }

  /**
   * Reduces the selection to its first item.
   */
  public void keepSingleSelection() {
    if (selection.size() > 1) {
      // The kept item is the first in iteration order, that is, the earliest inserted.
      selection = Collections.singleton(selection.iterator().next());
    }
  }

  /**
   * @param index
   *             the index to (de-)select
   * @param extend
   *             true if the current selection should be kept
   * @param range
   *             if a range from the anchor should be selected
   * @return false if there are no items, else true.
   */
  private boolean selectIndexInternal(
      final int index,
      final boolean extend,
      final boolean range) {
    // An empty list clears the focus and anchor, and it is the only case that returns false.
    if (items.size() == 0) {
      focused = null;
      anchor = null;
      return false;
    }

    // Clamps into range. With 5 items, -3 becomes 0 and 9 becomes 4.
    final int newFocus = Math.max(0, Math.min(items.size() - 1, index));
    focused = items.get(newFocus);

    final Set newSelection = new LinkedHashSet();
    if (range) {
      final int anchorIndex = items.indexOf(anchor);
      if (anchorIndex >= 0) {
        // Extend adds the range to the current selection instead of replacing it.
        if (extend) {
          newSelection.addAll(selection);
        }

        addRange(newFocus, anchorIndex, newSelection);
      } else {
        newSelection.add(focused);
        anchor = focused;
      }
    } else {
      // Extend without range copies the selection unchanged, without adding the focused item, so
      // only the focus and anchor move.
      if (extend) {
        newSelection.addAll(selection);
      } else {
        newSelection.add(focused);
      }
      anchor = focused;
    }

    // Returns true even when the selection stays the same.
    if (!java.util.Objects.equals(newSelection, selection)) {
      selection = newSelection;
    }

    return true;
  }

  /**
   * Both ends are inclusive and their order does not matter. Anchor 4 and end 1 add the items at
   * 1, 2, 3 and 4.
   */
  private void addRange(final int rangeEnd, final int anchorIndex, final Set result) {
    final int start = Math.min(anchorIndex, rangeEnd);
    final int end = Math.max(anchorIndex, rangeEnd);
    for (int i = start; i <= end; i++) {
      result.add(items.get(i));
    }
  }
  /**
   * Code 5 yields an IllegalArgumentException naming argument 0. Every other code yields an
   * IllegalStateException about a null return.
   */
  private static RuntimeException doThrowNoNullVerificationError(int no) {
    String fmtMessage = "@NotNull method must not return null";
    switch (no) {
      case 5: fmtMessage = "Argument %s for @NotNull parameter must not be null"; break;
    }
    final Object[] fmtArgs;
    switch (no) {
      case 5: fmtArgs = new Object[1]; break;
      default: fmtArgs = new Object[0]; break;
    }
    switch (no) {
      case 5: fmtArgs[0] = "0"; break;
    }
    final String message = String.format(fmtMessage, fmtArgs);
    switch (no) {
      case 5: return new IllegalArgumentException(message);
      default: return new IllegalStateException(message);
    }
  }
}
