package bravarix;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tag-grouping patterns: the group patterns and the single patterns, saved in the settings
 * file under taggrouping.groupPatterns and taggrouping.singlePatterns.
 */
final class PatternPair {
	private static final String GROUP_PATTERNS = "taggrouping.groupPatterns";
	private static final String SINGLE_PATTERNS = "taggrouping.singlePatterns";

	private final List<RegexList> groupPatterns;
	private final List<RegexList> singlePatterns;

	private PatternPair(@NotNull final List<RegexList> groupPatterns, @NotNull final List<RegexList> singlePatterns) {
		this.groupPatterns = groupPatterns;
		this.singlePatterns = singlePatterns;
	}

	@NotNull
	static PatternPair of(@NotNull final List<RegexList> groupPatterns, @NotNull final List<RegexList> singlePatterns) {
		return new PatternPair(groupPatterns, singlePatterns);
	}

	/**
	 * The patterns of the settings.
	 */
	@NotNull
	static PatternPair load() {
		return of(parseList(Settings.get(GROUP_PATTERNS)), parseList(Settings.getString(SINGLE_PATTERNS, ".*")));
	}

	/**
	 * Puts the patterns into the settings file's values.
	 */
	void save() {
		Settings.set(GROUP_PATTERNS, groupPatterns.isEmpty() ? null : RegexList.toText(groupPatterns));
		Settings.set(SINGLE_PATTERNS, singlePatterns.isEmpty() ? null : RegexList.toText(singlePatterns));
	}

	/**
	 * @return the patterns of the comma-separated list; none if it is null or not valid
	 */
	@NotNull
	static List<RegexList> parseList(@Nullable final String text) {
		if (text == null) {
			return List.of();
		}
		try {
			return RegexList.parse(text);
		} catch (IOException e) {
			LoggerFactory.getLogger("bravarix.model.groupConfig").warn("Invalid tag-grouping patterns '" + text + "': " + e.getMessage());
			return List.of();
		}
	}

	@NotNull
	List<RegexList> getGroupPatterns() {
		return groupPatterns;
	}

	@NotNull
	List<RegexList> getSinglePatterns() {
		return singlePatterns;
	}

	/**
	 * @return the first group pattern the ref's name matches, with its index, or null
	 */
	@Nullable
	NameEmailKey<RegexList, Integer> matchGroup(@NotNull final RefName ref) {
		for (int i = 0; i < groupPatterns.size(); i++) {
			if (GroupMatch2.matches(ref, groupPatterns.get(i))) {
				return new NameEmailKey<>(groupPatterns.get(i), i);
			}
		}
		return null;
	}

	/**
	 * @return whether the ref's name matches a single pattern
	 */
	boolean matchSingle(@NotNull final RefName ref) {
		for (RegexList pattern : singlePatterns) {
			if (GroupMatch2.matches(ref, pattern)) {
				return true;
			}
		}
		return false;
	}
}
