/*
 * String setting monospaceFont.name, read once by UiResources when choosing the monospace font.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class MonospaceFontNameProperty extends @QPropDescS(key = "monospaceFont.name", desc = "The font name that should be used for monospace\\/fixed-width font.") StringProperty {
}
