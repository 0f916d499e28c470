package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

/**
 * 0 keeps the system font's size; UiResources uses a value above 0 as the size of the UI font.
 */
class UiFontSizeProperty extends @QPropDescI(key = "uiFont.size", min = 0, max = 40, def = 0, desc = "The font size that should be used for the user interface; 0 uses the system font size.") IntProperty {
}
