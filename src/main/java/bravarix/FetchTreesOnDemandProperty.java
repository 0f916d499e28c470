/*
 * Declares a boolean setting, false by default and applied without a restart, that decides whether
 * partial-clone operations fetch missing tree objects or fail. GitRepository3 reads it when a
 * caller passes no explicit choice.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
    key = "core.partialClone.fetchTreesOnDemand",
    def = false,
    needsRestart = false,
    desc = "" +
        "For partial clones, by default, SmartGit will not fetch missing trees " +
        "but simply fail for performance reasons. " +
        "*Warning!* Changing this property to `true` will force to perform these " +
        "operations but execution time may be extremely long. Instead, it's strongly " +
        "recommended to re-clone the repository with all trees present."
)
class FetchTreesOnDemandProperty extends com.miratra.q.core.prop.BooleanProperty
{
}
