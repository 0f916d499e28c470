/*
 * Declares the boolean property gitimpl, default true, that GitConfig reads to choose its backend.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class GitImplSetting extends @QPropDescB(
	key = "gitimpl",
	def = true,
	desc = "Set to `false` to switch the Git-backend to JGit."
) BooleanProperty
{
}
