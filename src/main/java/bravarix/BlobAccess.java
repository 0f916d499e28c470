package bravarix;

import java.io.IOException;

/**
 * Access to the size and content of blobs.
 */
public abstract class BlobAccess {
	public static BlobAccess of(ObjectDatabase2 objectStore) {
		return new RepositoryBlobAccess(objectStore);
	}

	public abstract long getSize(ObjectId2 id) throws IOException;

	/**
	 * @return The blob loader or null, if not exists.
	 */
	public abstract ObjectValue getLoader(ObjectId2 id) throws IOException;
}
