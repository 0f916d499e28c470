/*
 * Sorts refs met at one RefSetNode into pattern groups and single refs. addRef offers a ref to the
 * existing groups first, otherwise starts a new group for a group pattern match, or else stores it
 * among the singles if it matches a single pattern. A grouper can be copied onto a new node or
 * merged from another one, pairing groups by group index, and buildResult turns the state into a
 * GroupingResult with groups in index order. A separate suspend counter is reported through
 * isResumed.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefGrouper {
	/**
	 * Asserts that equal indexes only occur when a group is compared with itself.
	 */
	private static final Comparator groupIndexComparator = (Comparator<GroupMatch2>) (group1, group2) -> {
		final int indexComparison = Integer.compare(group1.getGroupIndex(), group2.getGroupIndex());
		Assertions.check(indexComparison != 0 || group1 == group2);
		return indexComparison;
	};

	@NotNull
	private final PatternPair patterns;
	@NotNull
	private final GroupingOptions options;
	private final Map refLabels;

	@NotNull
	private RefSetNode refNode;

	/**
	 * Null until the first group is created, so every reader checks for null first.
	 */
	private @Nullable List groups;
	/**
	 * Opaque RefMerger value for single-pattern refs, capped by the single limit.
	 */
	private @Nullable Object singles;

	/**
	 * Nesting depth of suspend calls; zero means resumed, and resume asserts it never drops below
	 * zero.
	 */
	private int suspendCount;

	public static RefGrouper create(@NotNull Object source, @NotNull PatternPair patterns, @NotNull GroupingOptions options, @NotNull Map refLabels, @NotNull RefSetFactory refSetFactory) {
		final RefSetNode refNode = refSetFactory.createNode(source);
		return new RefGrouper(refNode, patterns, options, refLabels);
	}

	public static RefGrouper copyFor(@NotNull Object source, @NotNull RefGrouper grouper, @NotNull RefSetFactory refSetFactory) {
		final RefSetNode refNode = refSetFactory.createNode(source);
		final RefGrouper copy = new RefGrouper(refNode, grouper.patterns, grouper.options, grouper.refLabels);
		// Each group is copied onto the new node, while singles are copied with the same strategy
		// used when merging them.
		if (grouper.groups != null) {
			copy.groups = new ArrayList();
			for (GroupMatch2 group : (List<GroupMatch2>) grouper.groups)
				copy.groups.add(GroupMatch2.copyFor(refNode, group));
		}
		copy.singles = RefMerger.copy(grouper.singles, MergeStrategy.olderEqual);

		return copy;
	}

	private RefGrouper(@NotNull RefSetNode refNode, @NotNull PatternPair patterns, @NotNull GroupingOptions options, @NotNull Map refLabels) {
		this.refNode = refNode;
		this.patterns = patterns;
		this.options = options;
		this.refLabels = refLabels;
	}

	@Override
	public String toString() {
		return refNode + " (groups=" + groups + ";singles=" + singles + ")";
	}

	public void suspend() {
		++suspendCount;
	}

	public void resume() {
		Assertions.check(suspendCount > 0);
		--suspendCount;
	}

	public boolean isResumed() {
		return suspendCount == 0;
	}


	@NotNull
	public GroupingResult buildResult() {
		final List selectionItems = new ArrayList();
		final Set latestRefsSet = new HashSet();
		final Set allRefsSet = new HashSet();
		boolean hasLatestRef = false;
		if (groups != null) {
			// Groups are emitted by ascending group index, not in the order they were created.
			for (GroupMatch2 group : (List<GroupMatch2>) CollectionUtils.sorted(groups, groupIndexComparator)) {
				final List latestRefs = new ArrayList();
				for (RefName ref : (Collection<RefName>) group.getLatestRefs()) {
					// Asserts that no ref is reported as latest by two groups; the same check
					// guards all refs below.
					Assertions.check(latestRefsSet.add(ref));
					latestRefs.add(ref);
				}

				final List allRefs;
				if (options.getTracksAll()) {
					allRefs = new ArrayList();
					for (RefName ref : (Collection<RefName>) group.getAllRefs()) {
						Assertions.check(allRefsSet.add(ref));
						allRefs.add(ref);
					}
				} else {
					// Without tracking all refs, each SelectionSet gets null rather than an empty
					// list.
					allRefs = null;
				}

				selectionItems.add(new SelectionSet(latestRefs, allRefs, group.getGroupIndex()));
				if (group.hasLatestRef())
					hasLatestRef = true;
			}
		}

		// The result has a latest ref if any group has one or the singles hold a value.
		return new GroupingResult(selectionItems, new ArrayList(RefMerger.toCollection(singles)), hasLatestRef || RefMerger.hasValue(singles), patterns, refLabels);
	}

	public void clearGroupRefs() {
		if (groups == null)
			return;
		for (GroupMatch2 group : (List<GroupMatch2>) groups)
			group.clearAllRefs();
	}

	public void addRef(@NotNull RefName ref, int refDepth) {
		// The first existing group that matches takes the ref, so an accepted ref lands in one
		// group and never in the singles.
		if (groups != null) {
			for (GroupMatch2 group : (List<GroupMatch2>) groups)
				if (group.accept(ref, refDepth))
					return;
		}

		final NameEmailKey groupMatch = patterns.matchGroup(ref);
		if (groupMatch == null) {
			if (!patterns.matchSingle(ref))
				return;

			// Single values are built with a null RefSetNode, unlike group values, and merged
			// under the single limit.
			singles = RefMerger.merge(singles, RefMerger.ofRef(ref, null, refDepth), options.getSingleLimit(), MergeStrategy.olderEqual);
			return;
		}

		if (groups == null)
			groups = new ArrayList();

		// The pair from matchGroup carries the matching RegexList first and its group index
		// second.
		final GroupMatch2 group = GroupMatch2.create(refNode, (RegexList) groupMatch.first, ((Integer) groupMatch.second).intValue(), ref, refDepth, options);
		groups.add(group);
	}

	public void mergeFrom(@NotNull RefGrouper source, boolean mergeRefNodes) {
		if (source.groups != null) {
			if (groups == null)
				groups = new ArrayList();

			for (GroupMatch2 sourceGroup : (List<GroupMatch2>) source.groups) {
				// A source group joins the group of equal index here, or is copied onto this
				// grouper's node when none exists.
				final GroupMatch2 targetGroup = findGroup(this, sourceGroup.getGroupIndex());
				if (targetGroup != null)
					targetGroup.merge(sourceGroup);
				else
					groups.add(GroupMatch2.copyFor(refNode, sourceGroup));
			}
		}

		singles = RefMerger.merge(singles, source.singles, options.getSingleLimit(), MergeStrategy.olderEqual);

		// Node sets are joined only on request; union asserts that both nodes are still roots.
		if (mergeRefNodes)
			refNode = RefSetNode.union(refNode, source.refNode);
	}

	@Nullable
	private static GroupMatch2 findGroup(@NotNull RefGrouper grouper, int groupIndex) {
		if (grouper.groups == null)
			return null;
		for (GroupMatch2 group : (List<GroupMatch2>) grouper.groups)
			if (group.getGroupIndex() == groupIndex)
				return group;
		return null;
	}
}
