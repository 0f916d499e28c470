/*
 * Declares the minimum score, from -1 to 100, that RenameDetector passes to each new RenameFinder
 * it creates; the default -1 selects the finder's internal default.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(key = "renameDetection.similarityThreshold", min = -1, max = 100, def = -1, needsRestart = false,
                desc = ""
                       + "Specifies the minimum required score for two files being considered as renamed:\n"
                       + "# `-1` denotes the internal default\n"
                       + "# `0` will match additions\\/removals regardless of their content\n"
                       + "# `100` will only detect exact matches")
class SimilarityThresholdProp extends IntProperty {}
