package bravarix;

import java.io.IOException;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Regular-expression escaping, and a compiled mapping pattern with $n groups.
 */
class PatternEscaper
{
	private static final String SPECIAL = "\\^$.|?*+()[]{}";
	
	@NotNull
	final Template template;
	
	PatternEscaper(@NotNull Template template)
	{
		this.template = template;
	}
	
	@NotNull
	public static PatternEscaper compile(@NotNull String pattern) throws IOException
	{
		return new PatternEscaper(Template.parse(pattern));
	}
	
	public boolean matches(@NotNull String text)
	{
		return template.match(text) != null;
	}
	
	// appends the character to the regular expression, so that it matches only itself
	public static void escape(char c, @NotNull StringBuilder regex)
	{
		if (SPECIAL.indexOf(c) >= 0)
			regex.append('\\');
		regex.append(c);
	}
	
	@NotNull
	public static Pattern escape(@NotNull String text)
	{
		final StringBuilder regex = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
			escape(text.charAt(i), regex);
		return Pattern.compile(regex.toString());
	}
}
