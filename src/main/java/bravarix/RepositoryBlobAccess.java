package bravarix;

import java.io.IOException;

class RepositoryBlobAccess extends BlobAccess {
	private final ObjectDatabase2 objectStore;

	RepositoryBlobAccess(ObjectDatabase2 objectStore) {
		this.objectStore = objectStore;
	}

	@Override
	public long getSize(ObjectId2 id) throws IOException {
		try {
			// 3: blob object type
			return objectStore.getObjectSize(id, 3);
		}
		catch (MissingObjectError e) {
			return 0;
		}
	}

	@Override
	public ObjectValue getLoader(ObjectId2 id) throws IOException {
		try {
			return objectStore.openObject(id, 3);
		}
		catch (MissingObjectError e) {
			return null;
		}
	}
}
