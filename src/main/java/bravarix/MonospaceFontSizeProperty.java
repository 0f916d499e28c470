/*
 * Integer setting monospaceFont.size, bounded 5 to 40, read once by UiResources for the monospace
 * font height.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MonospaceFontSizeProperty extends @QPropDescI(key = "monospaceFont.size", min = 5, max = 40, def = 10, desc = "The font size that should be used for monospace\\/fixed-width font.") IntProperty {
}
