/*
 * Declares an integer setting, default 200 and changeable without restart, that RenameDetector
 * passes to its RenameFinder as the limit when detecting renames across a whole commit's changes.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(key = "renameDetection.contentDetectionFileLimit.commit", def = 200, needsRestart = false,
                  desc = "Specifies the maximum amount of added/"
                         + "/removed files for which the expensive, content-related part of Git's rename detection"
                         + " will be performed for entire commits.",
                  alternates = "renameDetection.contentDetectionFileLimit")
class CommitFileLimitProp extends IntProperty {}
