package bravarix;

/**
 * How {@link RefMerger#merge} combines two sets of refs.
 */
public enum MergeStrategy {
	/**
	 * Of the refs of one line (one {@link RefSetNode} set), only the newest are kept.
	 */
	olderEqual,
	/**
	 * All refs are kept.
	 */
	all
}
