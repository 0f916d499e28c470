/*
 * Paints a table column whose cells begin with a row's ref nodes, drawn by that row's ItemDrawer,
 * followed by content that the subclass draws, and it also turns those refs into plain text.
 * measureWidth rebuilds the per-pass state that paintItem reads: the colour scheme, the normal and
 * highlight painters, and the two rendering flags. So a measuring pass has to come before
 * painting, and after reset the scheme is null until the next measureWidth. applyRefs serves both
 * drawing and text export because it writes the row's ref nodes into any ContentSink.
 */
package bravarix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCellRenderer<T> extends BaseColumnRenderer {

    /**
     * Maps each painted row to the result its RefCollector gathered. measureWidth clears it, so
     * entries last for one pass only.
     */
    private final Map cache;
    private final RefDrawerAdapter drawerAdapter;
    private final ViewSettings settings;

    /**
     * The plain painter and the highlight painter; both are rebuilt in every measureWidth and
     * handed to each row's context.
     */
    private Icon normalPainter;
    private Icon selectedPainter;
    private ColorScheme colorScheme;
    /**
     * Both flags are copied from Preferences during measuring, so a change to a preference takes
     * effect on the next measuring pass.
     */
    private boolean useSimpleRendering;
    private boolean useAltRendering;
    private int lastWidth;

    @NotNull
    protected abstract ColorScheme createColorScheme();

    protected AbstractCellRenderer(RefDatabase refDatabase,
                                   CommentSource commentSource,
                                   ViewSettings settings,
                                   @NotNull DrawerFactory drawerFactory) {
        this.cache = new HashMap();
        this.drawerAdapter = new RefDrawerAdapter(refDatabase, commentSource, drawerFactory);
        this.settings = settings;
    }

    @Override
    protected int measureWidth(@NotNull ItemList items, int width, boolean selected, GC gc, Display display, Event event) {
        // Everything here is rebuilt on each measuring pass. The returned -1 is fixed and does not
        // depend on the items.
        colorScheme = createColorScheme();
        int zoom = DpiUtils.scale(display);
        normalPainter = new SimplePainter(true, zoom, display);
        selectedPainter = new HighlightPainter(colorScheme, zoom, display);
        cache.clear();
        useSimpleRendering = Preferences.simpleRendering.isEnabled();
        useAltRendering = Preferences.altRendering.isEnabled();
        return -1;
    }

    @Override
    protected void paintList(List children,
                             int y,
                             int itemCount,
                             int width,
                             int height,
                             boolean selected,
                             boolean focused,
                             Color bgColor,
                             Color fgColor,
                             Color[] textColors,
                             GC gc,
                             Event event) {
        // An empty child list skips GraphPainter2 and leaves lastWidth at its previous value.
        if (!children.isEmpty()) {
            lastWidth = GraphPainter2.paint(children, y, itemCount, height, focused, gc, settings, colorScheme, textColors);
        }
    }

    protected void paintItem(CommitRow item,
                             @NotNull ItemList items,
                             int width,
                             int x,
                             int row,
                             int y,
                             int cellWidth,
                             int columnWidth,
                             int height,
                             boolean selected,
                             boolean focused,
                             boolean drawFocus,
                             Color bgColor,
                             Color fgColor,
                             GC gc,
                             Display display,
                             Event event) {
        // The zoom factor is taken from the widget that raised the event, not from the display.
        int zoom = DpiUtils.scale((Control) event.widget);
        ExtendedRowContext context = new ExtendedRowContext(x, y, drawFocus, gc.getBackground(), colorScheme, normalPainter, selectedPainter, zoom);
        ItemDrawer drawer = item.getDrawer();
        RefCollector collector = new RefCollector();
        // In alt rendering the drawer is not called and baseX is 0, so the cell gets the full
        // width. Otherwise the value returned by draw shifts the cell: with x=10, cellWidth=200
        // and a return of 40, drawCell gets x 50 and width 160.
        int baseX = useAltRendering ? 0 : drawer.draw(height, focused, gc, drawerAdapter, context, true, collector);
        // Simple rendering skips drawCell, so only the drawer's output appears.
        if (!useSimpleRendering) {
            // A colour from the scheme for this drawer and selection state wins; when it is null
            // the row's bgColor is used.
            Color drawColor = colorScheme.getColor(drawer, selected);
            drawCell((T) item, x + baseX, y, cellWidth - baseX, height, gc, drawColor != null ? drawColor : bgColor, fgColor, display, context, drawerAdapter, event);
        }

        // This runs in every mode, simple rendering included, so every painted row gets an entry.
        cache.put(item, collector.getResult());
    }

    @Override
    protected void reset() {
        colorScheme = null;
    }

    public void setControl(Control control) {
        drawerAdapter.control = control;
    }

    @Override
    protected void paintItem(RowItem item, @NotNull ItemList items, int width, int x, int row, int y, int cellWidth, int columnWidth, int height, boolean selected, boolean focused, boolean drawFocus, Color bgColor, Color fgColor, GC gc, Display display, Event event) {
        // This bridge casts, so an item that is not a CommitRow throws ClassCastException.
        paintItem((CommitRow)item, items, width, x, row, y, cellWidth, columnWidth, height, selected, focused, drawFocus, bgColor, fgColor, gc, display, event);
    }

    @Override
    protected void drawRefs(@NotNull RowItem item, int x, @NotNull ContentSink sink, RefStatus status) {
        drawRefs((CommitRow)item, x, sink, status);
    }

    protected void drawRefs(@NotNull CommitRow item, int x, @NotNull ContentSink sink, RefStatus status) {
        applyRefs(item, x, sink, status);
    }

    protected void applyRefs(@NotNull CommitRow item, int x, @NotNull ContentSink sink, @NotNull RefStatus status) {
        // The nodes that getNodes returns for offset x are drawn in iteration order.
        Iterator it = item.getDrawer().getNodes(x).iterator();

        while (it.hasNext()) {
            RefNode node = (RefNode)it.next();
            node.draw(sink);
            if (!node.isDrawn()) {
                // Any single node that is not drawn turns the comment flag off, and nothing here
                // turns it back on.
                status.setComment(false);
            }

            // gap between consecutive refs
            if (it.hasNext()) {
                // Each gap is 2 units and none follows the last node, so three refs give two gaps.
                sink.space(2);
            }
        }

    }

    /**
     * Receives x and width already moved past the refs, and a background already resolved from the
     * scheme or from bgColor.
     */
    protected abstract void drawCell(T item, int x, int y, int width, int height, GC gc, Color bgColor, Color fgColor, Display display, ExtendedRowContext context, RowProvider provider, Event event);

    @Nullable
    protected abstract List rowSubitems(T row, boolean wantToGetHashColor);

    /**
     * Appends the text of the row's ref labels.
     */
    public void appendRowText(T row, StringBuilder text) {
        // A ContentWriter collects text instead of drawing. Offset 0 and a fresh RefStatus keep
        // the export separate from any painting status.
        ContentWriter writer = new ContentWriter();
        applyRefs((CommitRow) row, 0, writer, new RefStatus(true));
        text.append(writer.getText());
    }

    @Override
    public void appendItem(RowItem item, StringBuilder builder) {
        // The cast to T is unchecked here; applyRefs later casts to CommitRow.
        appendRowText((T) item, builder);
    }
}
