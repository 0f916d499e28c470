/*
 * Drives the program's SWT widgets against one Display that is shared by all tests, created before
 * the first test and disposed after the last. Each test builds a fresh Shell through newShell,
 * which also stores it in the shell field, and disposes it when done. Selections are copied to the
 * system clipboard and read back through clipboard(). The dialog test presses its controls from a
 * display timer because open() only returns once the dialog ends, and the theme test dispatches
 * pending events before it reads a colour.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SWT layer under Xvfb: the two tables, the check-box dialog and a theme.
 */
class SwtFoundationTest {
    private static Display display;
    /**
     * The shell most recently made by newShell, which the tests dispose themselves.
     */
    private Shell shell;

    @BeforeAll
    static void createDisplay() {
        display = AppUi.createDisplay("test");
    }

    @AfterAll
    static void disposeDisplay() {
        display.dispose();
    }

    /**
     * FillLayout stretches the single widget a test adds over the 500x400 shell, so tables and
     * trees get a real area to lay out their rows in.
     */
    private Shell newShell() {
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(500, 400);
        return shell;
    }

    /**
     * Returns the clipboard's plain text, or null when it holds none. A fresh Clipboard is made
     * for each read and is disposed in finally because it holds native resources.
     */
    private static String clipboard() {
        final Clipboard clipboard = new Clipboard(display);
        try {
            return (String) clipboard.getContents(TextTransfer.getInstance());
        } finally {
            clipboard.dispose();
        }
    }

    /**
     * Depth-first search for a Button whose label equals text once the & mnemonic markers are
     * removed, so "&Delete" matches "Delete". Returns null when no descendant matches.
     */
    private static Button find(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Button && ((Button) child).getText().replace("&", "").equals(text)) {
                return (Button) child;
            }
            // A match inside a nested composite is returned from the recursive search; a composite
            // without one falls through to the next sibling.
            if (child instanceof Composite && find((Composite) child, text) != null) {
                return find((Composite) child, text);
            }
        }
        return null;
    }

    @Test
    void dataTableSortsSelectsAndCopies() {
        final DataTable table = new DataTable(true, newShell());
        table.addColumn(new TextColumn("Name") {
            @Override
            public String getText(Object row) {
                return ((String[]) row)[0];
            }
        });
        table.addColumn(new TextColumn("Size") {
            @Override
            public String getText(Object row) {
                return ((String[]) row)[1];
            }
        });
        table.create();
        final List<String[]> rows = Arrays.asList(new String[]{"c", "3"}, new String[]{"a", "10"}, new String[]{"b", "2"});
        table.setRows(rows);
        // An ascending sort on Name reorders getRows, so "a" comes first.
        table.applyColumnLayout(new ColumnSortState("Name", SortOrder.ascending));
        assertEquals("a", ((String[]) table.getRows().get(0))[0]);
        // A selection event on the Name header reverses that column's sort, so "c" now comes
        // first.
        table.getTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("c", ((String[]) table.getRows().get(0))[0]);
        shell.open();
        // rows.get(1) is {"a","10"} and rows.get(2) is {"b","2"}. In descending order b comes
        // before a, which gives the expected clipboard text.
        table.select(List.of(rows.get(1), rows.get(2)));
        table.copySelection();
        // Columns are joined by tabs and rows by the platform line separator; trim drops any
        // trailing separator.
        assertEquals("b\t2" + System.lineSeparator() + "a\t10", clipboard().trim());
        shell.dispose();
    }

    @Test
    void treeFillsSelectsAndCopies() {
        // A minimal CommitRow that carries a string value and no drawer.
        final class Item implements CommitRow {
            final String value;

            Item(String value) {
                this.value = value;
            }

            @Override
            public Object getValue() {
                return value;
            }

            @Override
            public ItemDrawer getDrawer() {
                return null;
            }
        }
        // The column's width comes from eight X characters measured in the GC's font, and each
        // value is shown as its own text.
        final TextColumnRenderer<String> column = new TextColumnRenderer<>() {
            @Override
            protected int measureText(GC gc) {
                return gc.stringExtent("XXXXXXXX").x;
            }

            @Override
            protected String formatValue(String value) {
                return value;
            }
        };
        final TreeViewImpl tree = new TreeViewImpl(newShell(), new RowMetrics(List.of(column), column));
        final List<Item> items = new ArrayList<>(List.of(new Item("a1"), new Item("b2"), new Item("c3")));
        tree.setItems(items, false, null);
        // Selects the second and third items; getSelection returns them in item order.
        tree.selectItems(true, items.get(1), items.get(2));
        assertEquals(List.of(items.get(1), items.get(2)), tree.getSelection());
        tree.copySelection();
        assertTrue(clipboard().contains("b2"));
        // A hand-built Arrow Down key press with doit set. Moving down reduces the two-item
        // selection to one item.
        final Event down = new Event();
        down.keyCode = SWT.ARROW_DOWN;
        down.doit = true;
        tree.getTable().notifyListeners(SWT.KeyDown, down);
        assertEquals(1, tree.getSelection().size());
        shell.dispose();
    }

    @Test
    void widgetsTakeTheirStylesAndADisposedTargetSkipsTheCall() {
        final Shell shell = newShell();
        // The second flag true makes the field read-only. With both flags false, the style has
        // BORDER but not WRAP.
        assertFalse(SwtWidgets.createTextField(false, true, shell).getEditable());
        assertEquals(SWT.BORDER, SwtWidgets.createTextField(false, false, shell).getStyle() & (SWT.BORDER | SWT.WRAP));
        assertEquals(SWT.WRAP, SwtWidgets.createWrapLabel("A message too long for one line", shell).getStyle() & SWT.WRAP);
        shell.dispose();
        // Once the shell is disposed, syncCallUnlessDisposed returns null instead of calling
        // getText on it.
        assertNull(AppUi.syncCallUnlessDisposed(shell::getText, shell::isDisposed));
    }

    @Test
    void checkboxDialogReturnsButtonAndCheckbox() {
        final CheckboxConfirmDialog dialog = new CheckboxConfirmDialog(ConfirmDialog.TYPE_CONFIRMATION, "Title", "Headline", "Message", null,
                                                                       "Delete", "Keep", true, () -> null);
        dialog.setCheckboxLabel("Don't ask again", false);
        // open() keeps dispatching events until the dialog ends, so the clicks are scheduled 300
        // ms ahead. By then the dialog's shell exists, and find can reach the check box and the
        // Delete button.
        display.timerExec(300, () -> {
            find(dialog.getShell(), "Don't ask again").setSelection(true);
            find(dialog.getShell(), "Delete").notifyListeners(SWT.Selection, new Event());
        });
        // Pressing Delete makes open return 2, and the check box selection made before that is
        // still reported after the dialog closes.
        assertEquals(2, dialog.open());
        assertTrue(dialog.isCheckboxChecked());
    }

    @Test
    void themeColoursShell() throws Exception {
        final Properties theme = new Properties();
        // The dark theme is read from a resource next to ThemeSetup and applied to the whole
        // display before the shell is made.
        try (var in = ThemeSetup.class.getResourceAsStream("dark-theme.properties")) {
            theme.load(in);
        }
        final ThemeApplier applier = new ThemeApplier(theme);
        applier.applyTheme(display);
        final Shell themed = newShell();
        themed.open();
        // Dispatches queued events until none remain, so the theme has reached the opened shell
        // before its background is read.
        while (display.readAndDispatch()) {
        }
        assertEquals(new RGB(0x2b, 0x2b, 0x2b), themed.getBackground().getRGB());
        // Reset here because the display, and with it the theme, is shared with the tests that
        // follow.
        applier.resetTheme();
        themed.dispose();
    }
}
