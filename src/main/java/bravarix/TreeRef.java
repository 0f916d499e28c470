/*
 * Names a tree to read from: a specific commit, the HEAD ref, or the INDEX constant, which has
 * neither. Equality and hashing go by the commit and ref fields.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeRef {
	public static final TreeRef HEAD = new TreeRef(null, RefName.HEAD);
	public static final TreeRef INDEX = new TreeRef(null, null);

	private final Commit commitId;
	private final RefName commitRef;

	public static TreeRef ofCommit(@NotNull Commit commitId) {
		return new TreeRef(commitId, null);
	}

	private TreeRef(@Nullable Commit commitId, @Nullable RefName commitRef) {
		this.commitId = commitId;
		this.commitRef = commitRef;
	}

	@Override
	public String toString() {
		// INDEX is checked by identity before the field-based output.
		if (this == INDEX) {
			return "INDEX";
		}

		StringBuilder sb = new StringBuilder("CgTreeRef[");
		// A commit id takes precedence over a ref here, though none of the factories sets both.
		if (commitId != null) {
			sb.append("commitId=").append(commitId.toHexString());
		} else if (commitRef != null) {
			sb.append("commitRef=").append(commitRef.getFullName());
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return (commitId != null ? commitId.hashCode() : 0) ^
				(commitRef != null ? commitRef.hashCode() : 0);
	}

	@Override
	public boolean equals(Object e) {
		// Exact class match rather than instanceof, so subclasses never compare equal.
		if (e == null || e.getClass() != TreeRef.class) {
			return false;
		}

		TreeRef that = (TreeRef) e;
		return Objects.equals(this.commitId, that.commitId) &&
				Objects.equals(this.commitRef, that.commitRef);
	}

	public RefName getCommitRef() {
		return commitRef;
	}

	public Commit getCommitId() {
		return commitId;
	}
}
