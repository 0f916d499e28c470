package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lookup rules of the translation (with the shipped zh_CN mapping), and the $n groups of the
 * mapping patterns.
 */
class TranslationTest {
    @BeforeAll
    static void initialize() throws Exception {
        final Properties settings = new Properties();
        settings.setProperty("i18n", "zh_CN");
        Settings.init(settings);
        Translator.initialize(MainWindow.class, "bravarix", 0, LoggerFactory.getLogger("i18n"));
    }

    @Test
    void lookupRules() {
        // a window's texts are keyed with the window, so the same text elsewhere is another key
        assertEquals("帮助", Translator.resolveTranslation(null, "Help", null, false, UiKind.menu, "wnd\"main\"", null, true));
        assertEquals("Help", Translator.resolveTranslation(null, "Help", null, false, UiKind.menu, null, null, true));
        // a menu item's mnemonic, ellipsis and accelerator are not part of the key and stay
        assertEquals("打开...\tCtrl+O", Translator.translateText("&Open...\tCtrl+O", UiKind.menuItem, null));
        // a key pattern's group takes the varying part into the translation
        assertEquals("关于 BravaRix", Translator.translateText("About BravaRix", UiKind.menuItem, null));
        // another kind is another key
        assertEquals("Open", Translator.translateText("Open", UiKind.button, null));
    }

    @Test
    void templateMatchesAndExpandsGroups() throws Exception {
        final Template template = Template.parse("Move $1 to $2");
        final GroupMatch groups = template.match("Move a.txt to b/");
        assertEquals("a.txt", groups.getGroup(1));
        assertEquals("b/", groups.getGroup(2));
        assertNull(template.match("Copy a.txt to b/"));
        assertEquals("Verschiebe a.txt nach b/", Template.parse("Verschiebe $1 nach $2").expand(groups).text);
        // a group without a value stays as written
        assertEquals("a.txt nach $2", Template.parse("$1 nach $2").expand(new GroupMatch(Map.of(1, "a.txt"))).text);
        // an escaped $ is a plain character; a leading = marks a text that may equal the English one
        assertEquals(GroupMatch.EMPTY, Template.parse("Cost \\$1").match("Cost $1"));
        final GlobPattern same = Template.parse("=OK").expand(GroupMatch.EMPTY);
        assertEquals("OK", same.text);
        assertTrue(same.fallback);
        assertFalse(Template.parse("OK").expand(GroupMatch.EMPTY).fallback);
    }
}
