/*
 * Implements RowProvider by delegation: ref pairs come from RefDatabase, comments from
 * CommentSource, label drawers from DrawerFactory, and row height from the control. The
 * RowProvider methods forward to the public helpers or to the injected sources.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefDrawerAdapter implements RowProvider {

    private final RefDatabase refDatabase;
    private final CommentSource commentSource;
    private final DrawerFactory drawerFactory;
    /**
     * Set through AbstractCellRenderer.setControl. Both height methods read it, so it must be set
     * before they are called.
     */
    Control control;

    protected RefDrawerAdapter(RefDatabase refDatabase, CommentSource commentSource, @NotNull DrawerFactory drawerFactory) {
        this.refDatabase = refDatabase;
        this.commentSource = commentSource;
        this.drawerFactory = drawerFactory;
    }

    @Override
    public int getRowHeight() {
        return computeRowHeight();
    }

    @Override
    public int computeRowHeight() {
        // Returns whichever is larger: the base height times the control's DPI scale, or the
        // table's own computed row height.
        return Math.max(RowMetrics.baseHeight * DpiUtils.scale(control), TableBase.computeRowHeight(control));
    }

    @NotNull
    public List getRefPairs(@NotNull CommitRow item) {
        return this.refDatabase.createRefPairs(item);
    }

    @Override
    public LabelRenderer createDrawer(@NotNull Ref3 target, @NotNull ItemDrawer drawer, @Nullable ExtendedRowContext context, int maxWidth) {
        return this.drawerFactory.createDrawer(target, drawer, context, maxWidth);
    }

    @Nullable
    public String getComment(@NotNull CommitRow item) {
        return this.commentSource.getComment(item);
    }

    @Override
    @Nullable
    public String getCommentForRow(@NotNull CommitRow key) {
        return this.getComment(key);
    }

    @Override
    @NotNull
    public List getRefPairsForRow(@NotNull CommitRow key) {
        return this.getRefPairs(key);
    }
}
