package bravarix;

public class RefContext {
	private final Ref2 ref;
	private final Commit objectId;
	private final RepoCache context;

	public RefContext(Ref2 ref, Commit objectId, RepoCache context) {
		this.ref = ref;
		this.objectId = objectId;
		this.context = context;
	}

	public Ref2 getRef() {
		return ref;
	}

	public Commit getObjectId() {
		return objectId;
	}

	public RepoCache getContext() {
		return context;
	}

}
