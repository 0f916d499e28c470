package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a row's {@link ItemDrawer} gets from the tree: the row height, the label painters, and a row's comment and refs.
 */
public interface RowProvider {
    int getRowHeight();

    int computeRowHeight();

    @NotNull
    LabelRenderer createDrawer(@NotNull Ref3 target, @NotNull ItemDrawer drawer, @Nullable ExtendedRowContext context, int maxWidth);

    @Nullable
    String getCommentForRow(@NotNull CommitRow row);

    @NotNull
    List getRefPairsForRow(@NotNull CommitRow row);
}
