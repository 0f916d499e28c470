/*
 * Immutable bundle of grouping settings: strict mode, whether all refs of a group are tracked, and
 * two ref-count limits. The lenient and strict constants read both limits from the properties
 * once, when the class is initialised, so they keep those values afterwards. The package-private
 * constructor takes explicit limits instead.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;

public class GroupingOptions {
	private static final IntProperty groupCanonicalLimitProp = new GroupCanonicalLimitProp();
	private static final IntProperty singleLimitProp = new SingleLimitProp();

	public static final GroupingOptions lenient = new GroupingOptions(false, true);
	public static final GroupingOptions strict = new GroupingOptions(true, false);

	private final boolean strictMode;
	private final boolean tracksAll;

	private final int groupCanonicalLimit;
	private final int singleLimit;

	private GroupingOptions(boolean strictMode, boolean tracksAll) {
		this(strictMode, tracksAll, groupCanonicalLimitProp.getValue(), singleLimitProp.getValue());
	}

	GroupingOptions(boolean strictMode, boolean tracksAll, int groupCanonicalLimit, int singleLimit) {
		this.strictMode = strictMode;
		this.tracksAll = tracksAll;
		this.groupCanonicalLimit = groupCanonicalLimit;
		this.singleLimit = singleLimit;
	}

	@Override
	public int hashCode() {
		// Combines the four fields with multiplier 31, the same fields that equals compares.
		int result = strictMode ? 1 : 0;
		result = 31 * result + (tracksAll ? 1 : 0);
		result = 31 * result + groupCanonicalLimit;
		result = 31 * result + singleLimit;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Exact class check, so an instance of any subclass is never equal to a GroupingOptions.
		if (obj.getClass() != GroupingOptions.class)
			return false;
		final GroupingOptions other = (GroupingOptions) obj;
		return
				strictMode == other.strictMode &&
				tracksAll == other.tracksAll &&
				groupCanonicalLimit == other.groupCanonicalLimit &&
				singleLimit == other.singleLimit;
	}

	public boolean getStrictMode() {
		return strictMode;
	}

	public boolean getTracksAll() {
		return tracksAll;
	}

	public int getGroupCanonicalLimit() {
		return groupCanonicalLimit;
	}

	public int getSingleLimit() {
		return singleLimit;
	}
}
