/*
 * Array map from a node's root index to a value, where each slot also records the stamp it was
 * written under. get treats slots from older stamps as empty, so raising currentStamp clears the
 * map without touching the arrays. put doubles both arrays until the index fits, e.g. index 3000
 * grows 1024 slots to 4096.
 */
package bravarix;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class StampedArrayMap {
	private int[] stamps = new int[1024];
	private Object[] values = new Object[1024];

	int currentStamp;

	protected StampedArrayMap() {
	}

	// A value only counts if it was stored with the current stamp.
	@Nullable
	public Object get(RefSetNode key) {
		final int index = key.getIndex();

		if (index >= stamps.length)
			return null;

		return stamps[index] == currentStamp ? values[index] : null;
	}

	public void put(RefSetNode key, @Nullable Object value) {
		final int index = key.getIndex();

		while (index >= stamps.length) {
			stamps = Arrays.copyOf(stamps, stamps.length * 2);
			values = Arrays.copyOf(values, values.length * 2);
		}

		stamps[index] = currentStamp;
		values[index] = value;
	}
}
