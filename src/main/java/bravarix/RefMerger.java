package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Values of ref sets: null (no ref) or an unmodifiable list of refs, each with the line ({@link RefSetNode}) it was
 * found on and its depth (the smaller, the newer), newest first.
 */
final class RefMerger {
	private RefMerger() {
	}

	@NotNull
	public static Object ofRef(@NotNull RefName ref, @Nullable RefSetNode node, int depth) {
		return Collections.singletonList(new Entry(ref, node, depth));
	}

	/**
	 * Merges the two values. With {@link MergeStrategy#olderEqual} a ref is dropped when its line has a newer one;
	 * then at most {@code limit} refs are kept, the newest.
	 */
	@Nullable
	public static Object merge(@Nullable Object value1, @Nullable Object value2, int limit, @NotNull MergeStrategy strategy) {
		final List<Entry> entries = new ArrayList<>();
		add(entries, value1);
		add(entries, value2);
		if (strategy == MergeStrategy.olderEqual) {
			StampedArrayMap newest = null;
			for (Entry entry : entries) {
				if (entry.node == null) {
					continue;
				}
				if (newest == null) {
					newest = entry.node.getFactory().getStore();
				}
				final Entry other = (Entry) newest.get(entry.node);
				if (other == null || entry.depth < other.depth) {
					newest.put(entry.node, entry);
				}
			}
			if (newest != null) {
				for (int i = entries.size() - 1; i >= 0; i--) {
					final Entry entry = entries.get(i);
					if (entry.node != null && ((Entry) newest.get(entry.node)).depth < entry.depth) {
						entries.remove(i);
					}
				}
			}
		}
		entries.sort((entry1, entry2) -> Integer.compare(entry1.depth, entry2.depth));
		return entries.isEmpty() ? null : Collections.unmodifiableList(new ArrayList<>(entries.subList(0, Math.min(limit, entries.size()))));
	}

	@Nullable
	public static Object copy(@Nullable Object value, @NotNull MergeStrategy strategy) {
		return value;
	}

	@NotNull
	public static Collection toCollection(@Nullable Object value) {
		return toList(value);
	}

	@NotNull
	public static Collection toList(@Nullable Object value) {
		final List refs = new ArrayList();
		if (value != null) {
			for (Entry entry : (List<Entry>) value) {
				refs.add(entry.ref);
			}
		}
		return refs;
	}

	public static boolean hasValue(@Nullable Object value) {
		return value != null;
	}

	// Adds the entries of the value, except refs already there (the first, newer one stays).
	private static void add(@NotNull List<Entry> entries, @Nullable Object value) {
		if (value == null) {
			return;
		}
		for (Entry entry : (List<Entry>) value) {
			int i = 0;
			while (i < entries.size() && !entries.get(i).ref.equals(entry.ref)) {
				i++;
			}
			if (i == entries.size()) {
				entries.add(entry);
			}
			else if (entry.depth < entries.get(i).depth) {
				entries.set(i, entry);
			}
		}
	}

	private static final class Entry {
		private final RefName ref;
		@Nullable
		private final RefSetNode node;
		private final int depth;

		private Entry(@NotNull RefName ref, @Nullable RefSetNode node, int depth) {
			this.ref = ref;
			this.node = node;
			this.depth = depth;
		}

		@Override
		public String toString() {
			return ref + "@" + depth;
		}
	}
}
