/*
 * Declares the core.jgit.useMmap boolean setting, which defaults to true.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class UseMmapProperty extends @QPropDescB(
    key = "core.jgit.useMmap",
    def = true,
    desc = "This option specifies whether to use memory-mapped files to speed up low-level access to Git files") BooleanProperty {}
