/*
 * A boolean setting, on by default, stored under the key named in its annotation.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "ui.table.navigationKeys",
		def = true,
		desc = "Specifies whether Home, End, Page Up and Page Down move the selection of tables on macOS."
)
class NavigationKeysPreference extends com.miratra.q.core.prop.BooleanProperty {
}
