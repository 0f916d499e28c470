package bravarix;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The refs a {@link RefGrouper} keeps: per group pattern the newest refs, and the single refs.
 */
final class GroupingResult {
	private final List<SelectionSet> groups;
	private final List singles;

	public GroupingResult(@NotNull List<SelectionSet> groups, @NotNull List singles, boolean hasRefs, @NotNull PatternPair patterns, @NotNull Map refLabels) {
		this.groups = groups;
		this.singles = singles;
	}

	/**
	 * Whether the ref is kept, in a group or as a single ref.
	 */
	public boolean contains(@NotNull RefName ref) {
		for (SelectionSet group : groups) {
			if (group.getItems().contains(ref)) {
				return true;
			}
		}
		return singles.contains(ref);
	}
}
