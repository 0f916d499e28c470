/*
 * Declares an integer setting for the byte size above which files are left out of rename
 * detection; it defaults to 1000000000 bytes.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RenameFileSizeLimitProp extends @QPropDescI(
		key = "core.status.rename.fileSizeLimit",
		def = 1000000000,
		desc = "The detection of renamed files is by default disabled for very large files. Use this option to adjust when a file is considered 'large'. The value should be given in bytes.") IntProperty {}
