/*
 * Drives PreferencesDialog against a properties file in a per-test temporary folder that starts
 * with only monospaceFont.size=12. Each test opens the dialog through run, which queues its script
 * on the display so it runs inside the dialog's event loop, closes the dialog if the script left
 * it open, and rethrows any failure on the test thread. Results are checked three ways: the
 * property objects' live values, the saved file read with java.util.Properties, and a reload
 * through PreferencesStore and Settings.init that stands for the next start.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.miratra.q.core.prop.Property;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > Preferences on a settings folder's bravarix.properties, as the start-up loads it.
 */
class PreferencesTest {
    /**
     * Created once for all tests and not disposed here.
     */
    static Display display;
    @TempDir
    Path dir;
    Path file;
    /**
     * Reloaded from the file before every test, which also installs its properties into Settings.
     */
    PreferencesStore store;

    @BeforeAll
    static void createDisplay() {
        display = AppUi.createDisplay("test");
        ThemeSetup.install(display);
    }

    @BeforeEach
    void start() throws IOException {
        file = dir.resolve("bravarix.properties");
        // Overwriting the file each time makes every test start from this one line, so no saved
        // change leaks between tests.
        Files.writeString(file, "monospaceFont.size=12\n");
        store = load(file);
    }

    @Test
    void setsAPropertyInItsDialogAndANewStartReadsItBack() throws Throwable {
        final PreferencesDialog dialog = new PreferencesDialog(store, AppUi.getInstance().getDialogParent());
        run(dialog, () -> {
            final Property property = row(dialog, "renameDetection.enabled");
            // edit below calls editSelected, so the row is selected first.
            dialog.table.select(property);
            // Cancel in the property's dialog changes nothing
            edit(dialog, "false", "Cancel");
            assertTrue(new RenameDetectionEnabledProp().getValue());
            edit(dialog, "false", "OK");
            assertFalse(new RenameDetectionEnabledProp().getValue());
            // The table's second column shows the new value in the row at the property's index.
            assertEquals("false", dialog.table.getTable().getItem(dialog.table.getRows().indexOf(property)).getText(1));
            // The dialog's own OK writes the file; the value was already live before it.
            click(dialog.getShell(), "OK");
        });
        assertEquals("false", read(file).getProperty("renameDetection.enabled"));
        // Keys the dialog did not touch survive the save: the seeded font size is still 12.
        assertEquals("12", read(file).getProperty("monospaceFont.size"));

        // Empty settings bring back the default true; loading the file again, as a new start does,
        // restores false.
        Settings.init(new Properties());
        assertTrue(new RenameDetectionEnabledProp().getValue());
        load(file);
        assertFalse(new RenameDetectionEnabledProp().getValue());
    }

    @Test
    void anInvalidRegexListShowsTheEditorsMessageAndCancelSavesNothing() throws Throwable {
        final String before = Files.readString(file);
        final PreferencesDialog dialog = new PreferencesDialog(store, AppUi.getInstance().getDialogParent());
        run(dialog, () -> {
            dialog.table.select(row(dialog, "renameDetection.enabled"));
            edit(dialog, "false", "OK");
            // The first Text field gets a list whose first pattern has an unclosed group, so the
            // list does not compile and OK is refused: the dialog stays open and shows the
            // editor's message.
            find(dialog.getShell(), Text.class).get(0).setText("build:refs/tags/build(?<name>.*,refs/tags/v.*");
            click(dialog.getShell(), "OK");
            assertFalse(dialog.isDisposed());
            assertTrue(find(dialog.getShell(), Label.class).stream().anyMatch(label -> label.getText()
                    .equals("Please enter a valid, comma-separated list of regular expressions.")));
            click(dialog.getShell(), "Cancel");
        });
        // Cancel after the refused OK drops both the regex text and the earlier rename-detection
        // edit: the file is unchanged and the value is true again.
        assertEquals(before, Files.readString(file));
        assertTrue(new RenameDetectionEnabledProp().getValue());
    }

    @Test
    void savesTheTagGroupingPatternsAndLoadsThemBack() throws Throwable {
        final PreferencesDialog dialog = new PreferencesDialog(store, AppUi.getInstance().getDialogParent());
        run(dialog, () -> {
            final List<Text> fields = find(dialog.getShell(), Text.class);
            // Spaces after commas are dropped on save: ", refs/tags/v\d+" is stored as
            // ",refs/tags/v\d+"; field 1 holds the single patterns.
            fields.get(0).setText("build:refs/tags/build(?<name>.*), refs/tags/v\\d+");
            fields.get(1).setText("refs/remotes/origin/release-.*");
            click(dialog.getShell(), "OK");
        });
        assertEquals("build:refs/tags/build(?<name>.*),refs/tags/v\\d+", read(file).getProperty("taggrouping.groupPatterns"));

        Settings.init(new Properties());
        load(file);
        // Read from Settings after the reload: two group patterns, the first capturing a named
        // group, e.g. refs/tags/build7 gives name 7.
        final PatternPair patterns = PatternPair.load();
        assertEquals(2, patterns.getGroupPatterns().size());
        assertEquals("7", group(patterns.getGroupPatterns().get(0), "refs/tags/build7", "name"));
        assertTrue(patterns.getGroupPatterns().get(1).matcher("refs/tags/v12").matches());
        assertTrue(patterns.getSinglePatterns().get(0).matcher("refs/remotes/origin/release-2").matches());
    }

    /**
     * Asserts a full match, not a find, then returns the named group.
     */
    private static String group(RegexList regex, String ref, String name) {
        final java.util.regex.Matcher matcher = regex.matcher(ref);
        assertTrue(matcher.matches());
        return matcher.group(name);
    }

    /**
     * Loads the file and installs its properties into Settings, so property objects created
     * afterwards read from it; the store is returned for the dialog.
     */
    private static PreferencesStore load(Path file) {
        final PreferencesStore store = new PreferencesStore(file);
        store.load();
        Settings.init(store.getProperties());
        return store;
    }

    /**
     * Reads the saved file apart from the store, to check what was actually written.
     */
    private static Properties read(Path file) throws IOException {
        final Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Rows are Property objects; the test fails naming the key when no row matches.
     */
    private static Property row(PreferencesDialog dialog, String key) {
        for (Object row : dialog.table.getRows()) {
            if (((Property) row).getName().equals(key)) {
                return (Property) row;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    /**
     * Opens the selected property's dialog, chooses the value and closes it with the button.
     */
    private static void edit(PreferencesDialog dialog, String value, String button) {
        // The handler is queued before editSelected is called, so it runs once the display loop
        // turns again and can act on the Edit Property shell that editSelected opens.
        display.asyncExec(() -> {
            // The newest shell is taken to be the property dialog.
            final Shell shell = display.getShells()[display.getShells().length - 1];
            assertEquals("Edit Property", shell.getText());
            for (Button radio : find(shell, Button.class)) {
                // Only radio buttons are touched: the one labelled value is selected and the
                // others cleared, e.g. "false" selects the false radio.
                if ((radio.getStyle() & SWT.RADIO) != 0) {
                    radio.setSelection(radio.getText().equals(value));
                }
            }
            click(shell, button);
        });
        dialog.editSelected();
    }

    private static void click(Shell shell, String text) {
        for (Button button : find(shell, Button.class)) {
            if (button.getText().equals(text)) {
                // With a null event, SWT builds a fresh Event for the listeners.
                button.notifyListeners(SWT.Selection, null);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Runs {@code script} in the open dialog, then closes it; FileSearchTest drives its dialog the same way.
     */
    static void run(BaseDialog dialog, Executable script) throws Throwable {
        // A one-element array lets the queued lambda hand its failure back to the thread that
        // called dialog.open.
        final Throwable[] failure = new Throwable[1];
        // asyncExec defers the script until open's event loop dispatches it, so the script sees
        // the dialog's controls.
        Display.getDefault().asyncExec(() -> {
            try {
                script.execute();
            } catch (Throwable ex) {
                failure[0] = ex;
            }
            // Closes only if the script has not already clicked OK or Cancel, so a script that
            // stopped early still ends the dialog.
            if (!dialog.isDisposed()) {
                dialog.close(-1);
            }
        });
        dialog.open();
        // Rethrown after open returns, on the test thread, so JUnit reports the script's own
        // failure.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Searches depth-first in child order; a matching composite is added but not searched further,
     * so index 0 of Text is the first field in that order.
     */
    private static <T> List<T> find(Composite parent, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }
}
