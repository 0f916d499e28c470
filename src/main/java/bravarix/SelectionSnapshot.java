/*
 * An immutable record of a list's selection state, holding the version, selected items, top index,
 * focus, anchor, drop target and focus flags. isEqualState compares two snapshots field by field
 * to tell whether anything changed between them.
 */
package bravarix;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Represents an immutable view of the selection and focus state.
 */
class SelectionSnapshot {
  final int version;
  /**
   * Stored as passed, without a copy.
   */
  final Set selectedItems;
  final int topIndex;
  private final Object focusedItem;
  private final Object anchorItem;
  private final int dropIndex;
  private final DropPosition dropPosition;

  protected static boolean isEqualState(
      final SelectionSnapshot snapshot,
      final SelectionSnapshot other) {
    // Numbers are compared by value and the selected sets with equals. The focused item, anchor
    // item and drop position are compared by identity (==), so equal but distinct objects count as
    // different.
    return snapshot.version == other.version
        && Objects.equals(snapshot.selectedItems, other.selectedItems)
        && snapshot.topIndex == other.topIndex
        && snapshot.focusedItem == other.focusedItem
        && snapshot.anchorItem == other.anchorItem && snapshot.dropIndex == other.dropIndex
        && snapshot.dropPosition == other.dropPosition && snapshot.valid == other.valid
        && snapshot.focused == other.focused
        && snapshot.keyboardUsed == other.keyboardUsed;
  }

  /**
   * Always true, so it never makes two snapshots differ.
   */
  private final boolean valid = true;
  private final boolean focused;
  private final boolean keyboardUsed;

  protected SelectionSnapshot(
      final int version,
      final Set selectedItems,
      /**
       * @precondition topIndex >= 0
       */
      final int topIndex,
      /**
       * The focused item
       */
      @Nullable final Object focusedItem,
      /**
       * The anchor item
       */
      @Nullable final Object anchorItem,
      final int dropIndex,
      @Nullable final DropPosition dropPosition,
      final boolean focused,
      final boolean keyboardUsed) {
    // topIndex must be non-negative, which is checked through Assertions.check before any field is
    // set.
    Assertions.check(topIndex >= 0);
    this.version = version;
    this.selectedItems = selectedItems;
    this.topIndex = topIndex;
    this.focusedItem = focusedItem;
    this.anchorItem = anchorItem;
    this.dropIndex = dropIndex;
    this.dropPosition = dropPosition;
    this.focused = focused;
    this.keyboardUsed = keyboardUsed;
  }

}
