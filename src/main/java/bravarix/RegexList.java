package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One regular expression of a comma-separated list of them, optionally with a title: "title:regex",
 * where the title has only letters, digits and '_'.
 */
final class RegexList {
	private static final Pattern TITLE = Pattern.compile("(\\w+):(.*)", Pattern.DOTALL);

	@Nullable
	private final String title;
	private final Pattern pattern;

	private RegexList(@Nullable final String title, @NotNull final Pattern pattern) {
		this.title = title;
		this.pattern = pattern;
	}

	/**
	 * @throws IOException if an expression of the list is not a valid regular expression
	 */
	@NotNull
	static List<RegexList> parse(@NotNull final String text) throws IOException {
		final List<RegexList> list = new ArrayList<>();
		for (String item : text.split(",")) {
			item = item.trim();
			if (item.isEmpty()) {
				continue;
			}
			final Matcher titled = TITLE.matcher(item);
			try {
				list.add(titled.matches() ? new RegexList(titled.group(1), Pattern.compile(titled.group(2)))
						: new RegexList(null, Pattern.compile(item)));
			} catch (PatternSyntaxException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return list;
	}

	@NotNull
	static String toText(@NotNull final List<RegexList> list) {
		final StringBuilder text = new StringBuilder();
		for (RegexList item : list) {
			if (text.length() > 0) {
				text.append(",");
			}
			text.append(item);
		}
		return text.toString();
	}

	@NotNull
	Matcher matcher(@NotNull final String text) {
		return pattern.matcher(text);
	}

	@Override
	public String toString() {
		return title != null ? title + ":" + pattern.pattern() : pattern.pattern();
	}
}
