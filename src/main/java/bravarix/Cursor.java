package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a mapping pattern character by character. A backslash escapes the next character;
 * "\n", "\r" and "\t" stand for a line break, a carriage return and a tab.
 */
class Cursor
{
	@NotNull
	private final String text;
	
	private int index;
	
	private boolean escaped;
	
	private Cursor(@NotNull String text)
	{
		this.text = text;
	}
	
	@NotNull
	public static Cursor create(@NotNull String text)
	{
		return new Cursor(text);
	}
	
	public boolean hasNext()
	{
		return index < text.length();
	}
	
	public char next()
	{
		final char c = text.charAt(index++);
		escaped = c == '\\' && index < text.length();
		if (!escaped)
			return c;
		
		final char e = text.charAt(index++);
		switch (e)
		{
			case 'n': return '\n';
			case 'r': return '\r';
			case 't': return '\t';
			default: return e;
		}
	}
	
	// true if the last character returned by next() was escaped
	public boolean isEscaped()
	{
		return escaped;
	}
	
	// reads the digits of a group index, as after a '$'
	public int readIndex() throws IOException
	{
		final int start = index;
		while (index < text.length() && text.charAt(index) >= '0' && text.charAt(index) <= '9')
			index++;
		
		if (index == start)
			throw new IOException("Pattern '" + text + "': missing group index at " + start);
		
		return Integer.parseInt(text.substring(start, index));
	}
	
	/**
	 * Escapes a text for a mapping file. For a key, '=' is escaped as it ends the key; a value
	 * may not start with a plain '=' as that marks the value. For a literal text, '\' and '$'
	 * are escaped; otherwise the text is a pattern already and its $n groups stay groups.
	 */
	@NotNull
	public static String escape(@NotNull String text, boolean key, boolean literal)
	{
		final StringBuilder b = new StringBuilder(text.length());
		
		for (int i = 0; i < text.length(); i++)
		{
			final char c = text.charAt(i);
			switch (c)
			{
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				case '\\':
				case '$':
					if (literal)
						b.append('\\');
					b.append(c);
					break;
				case '=':
					if (key || i == 0)
						b.append('\\');
					b.append(c);
					break;
				default:
					b.append(c);
			}
		}
		
		return b.toString();
	}
}
