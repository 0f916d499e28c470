/*
 * Immutable holder that pairs a reference name with an optional object id and an optional entry
 * kind, all read through package-private getters.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefEntry2 {
	public RefEntry2(@NotNull final String name, @Nullable final Commit objectId, @Nullable final EntryKind source) {
		this.name = name;
		// The given Commit is cast to ObjectId2, so it has to be one; null passes through
		// unchanged.
		this.objectId = (ObjectId2) objectId;
		this.source = source;
	}

	@NotNull
	String getName() {
		return this.name;
	}

	@Nullable
	ObjectId2 getObjectId() {
		return this.objectId;
	}

	@Nullable
	EntryKind getSource() {
		return source;
	}

	private final String name;

	private final ObjectId2 objectId;

	private final EntryKind source;
}
