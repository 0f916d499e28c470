/*
 * Looks up stored objects by id and expected type, reports their sizes, and drops cached data on
 * request.
 */
package bravarix;

import java.io.IOException;

public interface ObjectDatabase2 {
	long getObjectSize(ObjectId2 id, int type) throws IOException;

	ObjectValue openObject(ObjectId2 id, int type) throws MissingObjectError, IOException;

	void clearCache();
}
