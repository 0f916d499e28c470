/*
 * Declares the integer setting, default 10, that GroupingOptions reads as the group canonical
 * limit; it is declared as not needing a restart.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(
		key = "taggrouping.groupCanonicalLimit",
		def = 10,
		desc = "When mapping refs of a group, this limits the amount of 'concurrent' refs to be managed. Using high values in combination with specific repository structures may become inefficient.",
		needsRestart = false
)
class GroupCanonicalLimitProp extends IntProperty {
}
