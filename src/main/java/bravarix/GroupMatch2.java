/*
 * Tracks the refs collected for one group pattern. Each accepted ref whose full name matches the
 * pattern is folded into a bounded latest-ref value and, when the options track all refs, into an
 * unbounded all-refs value. Both values are opaque objects handled only through RefMerger, which
 * builds, merges, copies and converts them. A group starts from a first matching ref, can be
 * copied onto another RefSetNode or merged with another group, and RefGrouper reads its values
 * back as collections.
 */
package bravarix;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GroupMatch2 {
	@NotNull
	private final RefSetNode refNode;

	@NotNull
	private final RegexList pattern;
	private final int groupIndex;
	@NotNull
	private final GroupingOptions options;

	/**
	 * Stays null unless the options track all refs, which the constructor asserts.
	 */
	private @Nullable Object allRefs;
	private @Nullable Object latestRef;

	public static boolean matches(@NotNull RefName ref, @NotNull RegexList regex) {
		return regex.matcher(ref.getFullName()).matches();
	}

	public static GroupMatch2 create(@NotNull RefSetNode refNode, @NotNull RegexList pattern, int groupIndex, @NotNull RefName ref, int refDepth, @NotNull GroupingOptions options) {
		// Callers must pass a ref that already matches the pattern; that ref seeds both values.
		Assertions.check(matches(ref, pattern));

		final Object value = RefMerger.ofRef(ref, refNode, refDepth);
		return new GroupMatch2(refNode, pattern, groupIndex, value, options.getTracksAll() ? value : null, options);
	}

	public static GroupMatch2 copyFor(@NotNull RefSetNode refNode, @NotNull GroupMatch2 group) {
		final Object latestRefs = RefMerger.copy(group.latestRef, MergeStrategy.olderEqual);
		final Object allRefs = RefMerger.copy(group.allRefs, MergeStrategy.all);
		return new GroupMatch2(refNode, group.pattern, group.groupIndex, latestRefs, allRefs, group.options);
	}

	private GroupMatch2(@NotNull RefSetNode refNode, @NotNull RegexList pattern, int groupIndex, @Nullable Object latestRef, @Nullable Object allRefs, @NotNull GroupingOptions options) {
		Assertions.check(options.getTracksAll() || allRefs == null);

		this.refNode = refNode;
		this.pattern = pattern;
		this.groupIndex = groupIndex;
		this.latestRef = latestRef;
		this.allRefs = allRefs;
		this.options = options;
	}

	@Override
	public String toString() {
		return "(" + pattern + ":" + latestRef + ")";
	}

	public boolean accept(@NotNull RefName ref, int refDepth) {
		if (!matches(ref, pattern)) {
			return false;
		}

		final Object latest = RefMerger.ofRef(ref, refNode, refDepth);
		// The latest value is capped by the group canonical limit, while the all-refs merge below
		// passes Integer.MAX_VALUE as its cap.
		latestRef = RefMerger.merge(latestRef, latest, options.getGroupCanonicalLimit(), MergeStrategy.olderEqual);
		if (options.getTracksAll())
			allRefs = RefMerger.merge(allRefs, latest, Integer.MAX_VALUE, MergeStrategy.all);
		return true;
	}

	@NotNull
	public Collection getLatestRefs() {
		return RefMerger.toCollection(latestRef);
	}

	@NotNull
	public Collection getAllRefs() {
		return RefMerger.toList(allRefs);
	}

	/**
	 * Drops the collected all-refs value; the latest value is kept.
	 */
	public void clearAllRefs() {
		allRefs = null;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void merge(@NotNull GroupMatch2 source) {
		// Merges use the same limits and strategies as accept, so merging a group behaves like
		// feeding its refs in again.
		latestRef = RefMerger.merge(latestRef, source.latestRef, options.getGroupCanonicalLimit(), MergeStrategy.olderEqual);
		if (options.getTracksAll())
			allRefs = RefMerger.merge(allRefs, source.allRefs, Integer.MAX_VALUE, MergeStrategy.all);
	}

	public boolean hasLatestRef() {
		return RefMerger.hasValue(latestRef);
	}
}
