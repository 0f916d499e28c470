package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * When set, UiResources gives the system font where the small font is asked for.
 */
class SystemFontProperty extends @QPropDescB(key = "smallFont.useSystemFont", def = false, desc = "Whether the system font should be used in place of the smaller font.") BooleanProperty {
}
