/*
 * Declares the boolean preference ui.table.scrollToSelection, which is on by default.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "ui.table.scrollToSelection",
		def = true,
		desc = "Specifies whether tables scroll to keep their selection visible when their rows change."
)
class ScrollToSelectionPreference extends com.miratra.q.core.prop.BooleanProperty {
}
