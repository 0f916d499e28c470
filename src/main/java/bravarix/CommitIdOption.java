/*
 * Boolean setting, true by default, that decides whether the commit-id column appears.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CommitIdOption extends @QPropDescB(key = "navigation.showCommitId", def = true,
	desc = "Specifies whether the *Navigation* view should display the commit ID."
) BooleanProperty {
}
