/*
 * Reads blob sizes and loaders from an object database, turning a missing object into size 0 or a
 * null loader instead of an error, as BlobAccess.getLoader allows.
 */
package bravarix;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;

class RepositoryBlobAccess extends BlobAccess {
	private final ObjectDatabase2 objectStore;

	RepositoryBlobAccess(ObjectDatabase2 objectStore) {
		this.objectStore = objectStore;
	}

	@Override
	public long getSize(ObjectId2 id) throws IOException {
		try {
			return objectStore.getObjectSize(id, Constants.OBJ_BLOB);
		}
		catch (MissingObjectError e) {
			return 0;
		}
	}

	@Override
	public ObjectValue getLoader(ObjectId2 id) throws IOException {
		try {
			return objectStore.openObject(id, Constants.OBJ_BLOB);
		}
		catch (MissingObjectError e) {
			return null;
		}
	}
}
