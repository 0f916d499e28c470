package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the fields and controls of a dialog form row by row in a grid of columns; a control may span columns and
 * rows. A labelled field takes its label in the given column and its input in the following ones.
 */
public final class FormLayouter extends Layout {

    private static final int FILL = -1;
    private static final int PREFERRED = -2;

    private final int gap;
    private final List<Integer> columns = new ArrayList<>();
    private final List<Integer> rows = new ArrayList<>();
    private final List<Control> controls = new ArrayList<>();
    /**
     * Per control: x = column, y = row, width = column span, height = row span.
     */
    private final List<Rectangle> cells = new ArrayList<>();
    private final List<Boolean> fills = new ArrayList<>();

    private FormLayouter(int gap) {
        this.gap = gap;
        rows.add(PREFERRED);
    }

    @NotNull
    public static FormLayouter create(@NotNull Composite parent) {
        final FormLayouter layouter = new FormLayouter(DialogMetrics.get().getButtonGap() * DpiUtils.scale(parent));
        parent.setLayout(layouter);
        return layouter;
    }

    /**
     * Adds a column at least as wide as the gap between controls.
     */
    public void addGap() {
        columns.add(gap);
    }

    public void addPreferredColumn() {
        columns.add(PREFERRED);
    }

    /**
     * Adds a column that takes the width left over.
     */
    public void addFillColumn() {
        columns.add(FILL);
    }

    public int getLastColumn() {
        return columns.size() - 1;
    }

    /**
     * The height of a row as high as its controls.
     */
    public int preferredHeight() {
        return PREFERRED;
    }

    public int buttonHeight() {
        return PREFERRED;
    }

    /**
     * The height of a row that takes the height left over.
     */
    public int fillHeight() {
        return FILL;
    }

    public void nextRow() {
        rows.add(PREFERRED);
    }

    /**
     * Adds a gap between the current row and the next one.
     */
    public void addGapRow() {
        rows.add(gap);
        rows.add(PREFERRED);
    }

    /**
     * Places {@code editor} in the current row: its label in the column, its input in the next two.
     */
    public void addEditor(@NotNull PatternInput editor, int height, int column) {
        add(editor, height, column, 1, 3);
    }

    public void add(@NotNull PatternInput field, int height, int column, int rowSpan, int columnSpan) {
        add(field.label, height, column, rowSpan, 1);
        add(field.text, height, column + 1, rowSpan, columnSpan - 1);
    }

    public void add(@NotNull ComboField field, int height, int column, int columnSpan) {
        add(field.label, height, column, 1, 1);
        add(field.combo, height, column + 1, 1, columnSpan - 1);
    }

    public void add(@NotNull Control control, int height, int column) {
        add(control, height, column, 1, 1);
    }

    public void add(@NotNull Control control, int height, int column, int rowSpan, int columnSpan) {
        final int row = rows.size() - 1;
        if (height == FILL) {
            rows.set(row, FILL);
        }
        controls.add(control);
        cells.add(new Rectangle(column, row, columnSpan, rowSpan));
        fills.add(height == FILL);
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        final int width = wHint != SWT.DEFAULT ? wHint : sum(getSizes(columns, true, -1), 0, columns.size());
        final int height = hHint != SWT.DEFAULT ? hHint : sum(getSizes(rows, false, -1), 0, rows.size());
        return new Point(width, height);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        final Rectangle area = composite.getClientArea();
        final int[] widths = getSizes(columns, true, area.width);
        final int[] heights = getSizes(rows, false, area.height);
        for (int i = 0; i < controls.size(); i++) {
            final Rectangle cell = cells.get(i);
            final int x = area.x + sum(widths, 0, cell.x + 1) - widths[cell.x];
            final int y = area.y + sum(heights, 0, cell.y + 1) - heights[cell.y];
            final int width = sum(widths, cell.x, cell.width);
            final int height = sum(heights, cell.y, cell.height);
            final int controlHeight = fills.get(i) ? height : Math.min(height, LayoutUtil.getCellSize(controls.get(i)).y);
            LayoutUtil.setCellBounds(controls.get(i), x, y + (height - controlHeight) / 2, width, controlHeight);
        }
    }

    /**
     * @param available the space to fill, or -1 for the preferred sizes
     */
    private int[] getSizes(List<Integer> specs, boolean horizontal, int available) {
        final int[] sizes = new int[specs.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = Math.max(0, specs.get(i));
        }
        // single cells first, then the spanning ones get what they miss in a filling or the last of their tracks
        for (int pass = 0; pass < 2; pass++) {
            for (int c = 0; c < controls.size(); c++) {
                final Rectangle cell = cells.get(c);
                final int start = horizontal ? cell.x : cell.y;
                final int span = horizontal ? cell.width : cell.height;
                if ((span == 1) != (pass == 0) || !controls.get(c).getVisible()) {
                    continue;
                }
                final Point size = LayoutUtil.getCellSize(controls.get(c));
                final int missing = (horizontal ? size.x : size.y) - sum(sizes, start, span);
                if (missing > 0) {
                    int target = start + span - 1;
                    for (int i = start; i < start + span; i++) {
                        if (specs.get(i) == FILL) {
                            target = i;
                        }
                    }
                    sizes[target] += missing;
                }
            }
        }
        final int fillCount = (int) specs.stream().filter(spec -> spec == FILL).count();
        if (available >= 0 && fillCount > 0) {
            final int extra = (available - sum(sizes, 0, sizes.length)) / fillCount;
            for (int i = 0; i < sizes.length; i++) {
                if (specs.get(i) == FILL) {
                    sizes[i] = Math.max(0, sizes[i] + extra);
                }
            }
        }
        return sizes;
    }

    /**
     * @return the sizes of {@code count} tracks from {@code start} with a gap after each of them but the last that is
     * not empty
     */
    private int sum(int[] sizes, int start, int count) {
        int sum = 0;
        for (int i = start; i < start + count; i++) {
            sum += sizes[i] + (sizes[i] > 0 && i < start + count - 1 ? gap : 0);
        }
        return sum;
    }
}
