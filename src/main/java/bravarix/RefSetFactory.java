package bravarix;

import org.jetbrains.annotations.NotNull;

class RefSetFactory {
	private final StampedArrayMap store = new StampedArrayMap();
	private int nextIndex;

	public RefSetFactory() {
	}

	public RefSetNode createNode(@NotNull Object value) {
		return new RefSetNode(nextIndex++, value, this);
	}

	// Bumping the stamp invalidates all values stored so far.
	public StampedArrayMap getStore() {
		++store.currentStamp;
		return store;
	}
}
