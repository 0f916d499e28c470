package bravarix;

import java.util.Collections;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the ref labels of a commit row; also the key of the row's colours in a {@link ColorScheme}.
 * A log row's drawer ({@link GraphItem}) draws its lanes too; other rows draw nothing.
 */
public interface ItemDrawer {
    ItemDrawer NONE = new ItemDrawer() {
    };

    /**
     * Draws at the left of the cell given by the context.
     *
     * @param withRefs whether to draw the ref labels
     * @return the width drawn
     */
    default int draw(int height, boolean focused, @NotNull GC gc, @NotNull RowProvider provider, @NotNull ExtendedRowContext context, boolean withRefs, @NotNull RefCollector collector) {
        return 0;
    }

    /**
     * @return the {@link RefNode}s of the row's refs, to write them as text
     */
    @NotNull
    default Iterable getNodes(int x) {
        return Collections.emptyList();
    }
}
