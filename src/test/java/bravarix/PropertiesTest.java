/*
 * Checks how Settings resolves the monospace font properties (system property over file value,
 * out-of-range and unparsable values) and how it reads git-style booleans, clearing the system
 * property and Settings after each test.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesTest {
    @AfterEach
    void clear() {
        System.clearProperty("monospaceFont.size");
        Settings.init(new Properties());
    }

    @Test
    void systemPropertyOverFileAndBounds() {
        final Properties file = new Properties();
        file.setProperty("monospaceFont.size", "12");
        Settings.init(file);
        // With no system property, the file value 12 wins over the default 9.
        assertEquals(12, new MonospaceFontSizeProperty().getValue(9));
        System.setProperty("monospaceFont.size", "100");
        // A system property of 100 yields 40, and the unparsable "large" falls back to the given 9
        // or 30.
        assertEquals(40, new MonospaceFontSizeProperty().getValue());
        System.setProperty("monospaceFont.size", "large");
        assertEquals(9, new MonospaceFontSizeProperty().getValue(9));
        assertEquals(30, Settings.getInt("monospaceFont.size", 1, 30, 30));
        assertNull(new MonospaceFontNameProperty().getValue());
    }

    @Test
    void gitStyleBooleans() {
        // yes and 1 read as true, off as false; unknown text such as maybe, and null, give the
        // passed default.
        assertTrue(Settings.parseBoolean("yes", false));
        assertTrue(Settings.parseBoolean("1", false));
        assertFalse(Settings.parseBoolean("off", true));
        assertTrue(Settings.parseBoolean("maybe", true));
        assertFalse(Settings.parseBoolean(null, false));
    }
}
