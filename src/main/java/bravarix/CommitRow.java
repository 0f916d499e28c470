package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * A row that shows a commit: its value for the text columns and its drawer for the ref labels.
 */
public interface CommitRow extends RowItem {

    @Nullable
    Object getValue();

    ItemDrawer getDrawer();
}
