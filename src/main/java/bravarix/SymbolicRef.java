/*
 * A ref whose content names another ref. It is created with only a target name. setTarget later
 * fills in the object id, which getObjectId returns, and the target ref, which stays null when
 * only an id was resolved. Equality adds the target name, id and target ref to the base equality,
 * while hashCode uses only the base hash and the target name, so the hash does not change when
 * setTarget runs.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SymbolicRef extends StoredRef {
	public SymbolicRef(@NotNull final String name, @NotNull final String targetName) {
		this(name, targetName, null, null);
	}

	SymbolicRef(@NotNull final String name, @NotNull final String targetName, @Nullable final StoredRef targetRef, @Nullable final ObjectId2 targetId) {
		super(name);

		this.targetName = targetName;
		this.target = targetRef;
		this.targetId = targetId;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ this.targetName.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (!super.equals(o)) {
			return false;
		}
		final SymbolicRef ref = (SymbolicRef) o;

		return Objects.equals(this.targetName, ref.targetName) && Objects.equals(this.targetId, ref.targetId) && Objects.equals(this.target, ref.target);
	}

	@Override
	public String toString() {
		// Shows the target ref when one is set, adding the raw target name in brackets when it
		// differs from the target's text and the id when it differs from the target's id. Example
		// with no target: 'HEAD -> refs/heads/main'.
		return getName() + " -> " + (target != null ? target.toString() : targetName)
				+ (target != null && !Objects.equals(targetName, target.toString()) ? " [" + targetName + "]" : "")
				+ (target != null && !Objects.equals(targetId, target.getObjectId()) ? " [" + targetId + "]" : "");
	}

	@NotNull
	@Override
	public ObjectId2 getObjectId() {
		return this.targetId;
	}

	@Override
	public boolean isSymbolic() {
		return true;
	}

	@Override
	public boolean isPeeled() {
		return false;
	}

	@Nullable
	@Override
	public ObjectId2 getPeeledId() {
		return null;
	}

	@NotNull
	@Override
	public StoredRef resolveTarget() {
		// Returns the ref itself when the target is unset or was resolved only to an id.
		return target != null ? target : this;
	}

	@NotNull
	String getTargetName() {
		return this.targetName;
	}

	void setTarget(@Nullable final StoredRef target, @NotNull final ObjectId2 objectId) {
		this.target = target;
		this.targetId = objectId;
	}

	@NotNull
	private final String targetName;
	@Nullable
	private StoredRef target;
	private ObjectId2 targetId;
}
