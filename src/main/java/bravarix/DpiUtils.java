package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Screen scaling and small drawing helpers.
 *
 * <p>Unless SWT scales (swtAutoScale, on macOS, where SWT works in points), AppUi turns SWT's
 * auto-scaling off and the program scales itself: sizes are multiplied by the scale factor, the
 * whole multiple of 96 DPI (1 on a normal screen, 2 on a 192 DPI one), and UiResources picks the
 * "-2.png" images at factor 2.</p>
 */
public final class DpiUtils {
    public static final boolean swtAutoScale = Platform.isMac();
    private static int scaleFactor;

    private DpiUtils() {
    }

    static void initialize(@NotNull final Display display, @NotNull final Logger log) {
        DpiUtils.scaleFactor = computeScale(display);
        if (DpiUtils.scaleFactor > 2) {
            log.warn("No images for scale factor " + DpiUtils.scaleFactor + ", the 1x images are used");
        }
    }

    static void logScaling(@NotNull final Display display, @NotNull final Logger log) {
        final Point dpi = display.getDPI();
        log.info("Screen DPI: " + dpi.x + "x" + dpi.y + ", scale factor: " + scale(display) + (DpiUtils.swtAutoScale ? " (scaled by SWT)" : ""));
    }

    public static int scale(@NotNull final Display display) {
        return DpiUtils.scaleFactor > 0 ? DpiUtils.scaleFactor : computeScale(display);
    }

    public static int scale(@NotNull final Control control) {
        return scale(control.getDisplay());
    }

    /**
     * Turns text anti-aliasing on for drawing and returns the previous setting for restore.
     */
    public static int apply(@NotNull final GC gc) {
        final int previous = gc.getTextAntialias();
        gc.setTextAntialias(SWT.ON);
        return previous;
    }

    public static void restore(@NotNull final GC gc, final int previous) {
        gc.setTextAntialias(previous);
    }

    @NotNull
    public static String selectionBackgroundKey(final boolean focused) {
        return focused ? "selection.background" : "selection.background.unfocused";
    }

    @NotNull
    public static String selectionForegroundKey(final boolean focused) {
        return focused ? "selection.foreground" : "selection.foreground.unfocused";
    }

    /**
     * The system's selection colour; without focus it is blended half way toward the list
     * background.
     */
    @NotNull
    public static ColorBlender getSelectionBackground(@NotNull final Display display, final boolean focused) {
        final Color selection = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
        return ColorBlender.blend(selection, display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), focused ? 0.0 : 0.5);
    }

    public static void configureLink(@NotNull final Link link) {
        link.setCursor(link.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    }

    public static int getCharWidth(@NotNull final Control control) {
        final GC gc = new GC(control);
        try {
            return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            gc.dispose();
        }
    }

    public static boolean isPrimaryButton(@NotNull final Event event) {
        return event.button == 1;
    }

    public static void drawCenteredText(@NotNull final String text, @NotNull final Rectangle rect, @NotNull final GC gc) {
        final Point extent = gc.textExtent(text);
        gc.drawText(text, rect.x + (rect.width - extent.x) / 2, rect.y + (rect.height - extent.y) / 2, true);
    }

    /**
     * For an EraseItem event of a selected row: the theme's selection colour, else the system's.
     */
    public static void setSelectionBackground(@NotNull final Event event) {
        final boolean focused = ((Control) event.widget).isFocusControl();
        final Color color = BackgroundStyler.colorsFor(event.display).findColor(selectionBackgroundKey(focused));
        event.gc.setBackground(ColorFallback.orDefault(color, getSelectionBackground(event.display, focused).toColor()));
    }

    /**
     * For a PaintItem event: text of a selected row gets the selection foreground.
     */
    public static void preparePaint(@NotNull final Event event) {
        if ((event.detail & SWT.SELECTED) == 0) {
            return;
        }
        final boolean focused = ((Control) event.widget).isFocusControl();
        final Color color = BackgroundStyler.colorsFor(event.display).findColor(selectionForegroundKey(focused));
        event.gc.setForeground(ColorFallback.orDefault(color, event.display.getSystemColor(focused ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND)));
    }

    /**
     * For a MenuDetect event of a table: a row under the pointer that is not selected becomes the
     * selection.
     */
    public static void selectRowAt(@NotNull final Event event) {
        final Table table = (Table) event.widget;
        final TableItem item = table.getItem(table.toControl(event.x, event.y));
        if (item != null && !table.isSelected(table.indexOf(item))) {
            table.setSelection(item);
        }
    }

    private static int computeScale(@NotNull final Display display) {
        if (DpiUtils.swtAutoScale) {
            return 1;
        }
        return Math.max(1, MathUtil.round(display.getDPI().x / 96.0));
    }
}
