package bravarix;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Represents an immutable view of the selection and focus state.
 */
class SelectionSnapshot {
  final int position;
  final Set selectedItems;
  final int anchorIndex;
  private final Object focusedItem;
  private final Object anchorItem;
  private final int size;
  private final DropPosition mode;

  protected static boolean isEqualState(
      final SelectionSnapshot snapshot,
      final SelectionSnapshot other) {
    return snapshot.position == other.position
        && Objects.equals(snapshot.selectedItems, other.selectedItems)
        && snapshot.anchorIndex == other.anchorIndex
        && snapshot.focusedItem == other.focusedItem
        && snapshot.anchorItem == other.anchorItem && snapshot.size == other.size
        && snapshot.mode == other.mode && snapshot.valid == other.valid
        && snapshot.multiSelect == other.multiSelect
        && snapshot.rangeSelect == other.rangeSelect;
  }

  private final boolean valid = true;
  private final boolean multiSelect;
  private final boolean rangeSelect;

  protected SelectionSnapshot(
      final int position,
      final Set selectedItems,
      /**
       * @precondition anchorIndex >= 0
       */
      final int anchorIndex,
      /**
       * The focused item
       */
      @Nullable final Object focusedItem,
      /**
       * The anchor item
       */
      @Nullable final Object anchorItem,
      final int size,
      @Nullable final DropPosition mode,
      final boolean multiSelect,
      final boolean rangeSelect) {
    Assertions.check(anchorIndex >= 0);
    this.position = position;
    this.selectedItems = selectedItems;
    this.anchorIndex = anchorIndex;
    this.focusedItem = focusedItem;
    this.anchorItem = anchorItem;
    this.size = size;
    this.mode = mode;
    this.multiSelect = multiSelect;
    this.rangeSelect = rangeSelect;
  }

}
