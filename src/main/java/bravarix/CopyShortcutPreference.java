/*
 * A boolean property whose key, default of true and description all come from its annotation.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "ui.table.copyShortcut",
		def = true,
		desc = "Specifies whether Ctrl+C (Cmd+C on macOS) copies the selected rows of tables."
)
class CopyShortcutPreference extends com.miratra.q.core.prop.BooleanProperty {
}
