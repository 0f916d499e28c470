/*
 * A non-symbolic ref holding a fixed object id, built only through two factories. create records
 * whether the ref is peeled but stores no peeled id, while withPeeled marks it peeled and stores
 * the id its tag peels to. resolveTarget returns the ref itself, since there is no symbolic link
 * to follow.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref pointing to an object id, read from a loose ref file or from packed-refs.
 */
final class PackedRef extends StoredRef {
	@NotNull
	static PackedRef create(@NotNull final String name, @NotNull final ObjectId2 objectId, final boolean peeled) {
		return new PackedRef(name, objectId, peeled, null);
	}

	@NotNull
	static PackedRef withPeeled(@NotNull final String name, @NotNull final ObjectId2 objectId, @NotNull final ObjectId2 peeledId) {
		return new PackedRef(name, objectId, true, peeledId);
	}

	private PackedRef(@NotNull final String name, @NotNull final ObjectId2 objectId, final boolean peeled, @Nullable final ObjectId2 peeledId) {
		super(name);
		this.objectId = objectId;
		this.peeled = peeled;
		this.peeledId = peeledId;
	}

	@NotNull
	@Override
	public ObjectId2 getObjectId() {
		return objectId;
	}

	@Override
	public boolean isSymbolic() {
		return false;
	}

	@Override
	public boolean isPeeled() {
		return peeled;
	}

	/**
	 * This is null for every ref built by create, even when its peeled flag is true, because
	 * create always passes null.
	 */
	@Nullable
	@Override
	public ObjectId2 getPeeledId() {
		return peeledId;
	}

	@NotNull
	@Override
	public StoredRef resolveTarget() {
		return this;
	}

	@NotNull
	private final ObjectId2 objectId;
	private final boolean peeled;
	@Nullable
	private final ObjectId2 peeledId;
}
