package bravarix;

/**
 * A mutable boolean flag, to get a flag back from a call.
 */
public final class RefStatus {
	private boolean comment;

	public RefStatus(boolean comment) {
		this.comment = comment;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}
}
