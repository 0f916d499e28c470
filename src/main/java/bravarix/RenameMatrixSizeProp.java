/*
 * Declares an integer setting that caps the size of the rename detection matrix; it defaults to
 * 100000000.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RenameMatrixSizeProp extends @QPropDescI(
		key = "core.status.rename.maxMatrixSize",
		def = 100000000,
		desc = "Under certain circumstances an expensive rename detection matrix has to be built which is limited in size by this system property.") IntProperty {}
