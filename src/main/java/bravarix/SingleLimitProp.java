/*
 * Declares the integer setting, default 100, that GroupingOptions reads as the singles limit; it
 * is declared as not needing a restart.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(
		key = "taggrouping.singleLimit",
		def = 100,
		desc = "When mapping refs, this limits the amount of 'concurrent' refs to be managed. Using high values in combination with specific repository structures may become inefficient.",
		needsRestart = false
)
class SingleLimitProp extends IntProperty {
}
