package bravarix;

import java.util.List;
import java.util.Set;

/**
 * Items with their selection and focus state.
 */
public class SelectionData {
  List items;
  Set selectedItems;
  int focusIndex;
  Object focusedItem;
  Object anchorItem;
}
