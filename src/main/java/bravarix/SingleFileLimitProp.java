/*
 * Declares the file limit RenameDetector applies when tracing a single path's rename; the
 * Integer.MAX_VALUE default means the limit is practically never reached.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(key = "renameDetection.contentDetectionFileLimit.singleFile", def = Integer.MAX_VALUE, needsRestart = false,
                  desc = "Specifies the maximum amount of removed "
                         + "files for which the expensive, content-related part of Git's rename detection will be "
                         + "performed when trying to detect the origin of a single file.")
class SingleFileLimitProp extends IntProperty {}
