/*
 * Declares the boolean setting, on by default, that RenameDetector reads in create; when false,
 * every detection method returns no renames.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(key = "renameDetection.enabled", def = true, needsRestart = false,
                   desc = "Specifies whether the Git rename detection should be enabled",
                   alternates = "renameDetection.log.enabled, log.renameDetection.enabled")
class RenameDetectionEnabledProp extends BooleanProperty {}
