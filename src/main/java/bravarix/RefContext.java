/*
 * Holder pairing a ref with a commit and a repository cache so they travel together, with plain
 * getters.
 */
package bravarix;

public class RefContext {
	private final Ref2 ref;
	private final Commit objectId;
	private final RepoCache fileType;

	public RefContext(Ref2 ref, Commit objectId, RepoCache fileType) {
		this.ref = ref;
		this.objectId = objectId;
		this.fileType = fileType;
	}

	public Ref2 getRef() {
		return ref;
	}

	public Commit getObjectId() {
		return objectId;
	}

	public RepoCache getFileType() {
		return fileType;
	}

}
