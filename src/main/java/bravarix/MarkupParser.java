package bravarix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Turns text with links written as {@code [address text]} into the markup of an SWT link.
 */
public final class MarkupParser
{
	private static final Pattern LINK = Pattern.compile("\\[(\\S+) ([^\\]]*)\\]");

	@NotNull
	public static String parse(@NotNull String text)
	{
		Matcher m = LINK.matcher(text.replace("&", "&&"));
		StringBuffer sb = new StringBuffer();
		while ( m.find() )
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + m.group(1) + "\">" + m.group(2) + "</a>"));
		m.appendTail(sb);
		return sb.toString();
	}

}
