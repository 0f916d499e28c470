/*
 * Parses a path pattern in which an unescaped '$' plus an index marks a capture. It compiles the
 * pattern to a regex with one named group per index and uses it both to match concrete paths and
 * to substitute captured values back into the pattern. A leading '=' is stripped before parsing
 * and sets the exact flag on the stored GlobPattern. Without any capture no regex is built, and
 * matching is plain string equality.
 */
package bravarix;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Template
{
	@NotNull
	private final String pattern;
	
	@NotNull
	private final GlobPattern path;
	
	// the group IDs borrowed from $<index>
	@NotNull
	private final Set groups;
	
	@Nullable
	private final Pattern regex;
	
	public static Template parse(String pattern) throws IOException
	{
		final String originalPattern = pattern;
		boolean exact = false;
		
		if (pattern.startsWith("="))
		{
			pattern = pattern.substring("=".length());
			exact = true;
		}
		
		final StringBuilder pathBuilder = new StringBuilder();
		final Cursor cursor = Cursor.create(pattern);
		final Set groups = new HashSet();
		final StringBuilder regexBuilder = new StringBuilder();
		
		while (cursor.hasNext())
		{
			final char c = cursor.next();
			
			// Each capture becomes (?<nN>.*) with dot matching newlines. The same index used twice
			// would define the named group twice, which Pattern.compile rejects, ending in the
			// IOException below.
			if (!cursor.isEscaped() && c == '$')
			{
				final int groupId = cursor.readIndex();
				groups.add(groupId);
				pathBuilder.append(c);
				regexBuilder
					.append("(?s)(?<n")
					.append(groupId)
					.append(">.*)");
			}
			else
			{
				pathBuilder.append(c);
				PatternEscaper.escape(c, regexBuilder);
			}
		}
		
		try
		{
			final String path = pathBuilder.toString();
			final Pattern regex = (groups.size() > 0)? Pattern.compile(regexBuilder.toString(), Pattern.DOTALL) : null;
			return new Template(originalPattern, path, groups, regex, exact);
		}
		catch (Exception e)
		{
			// The message quotes the pattern without its '=' prefix.
			throw new IOException("Pattern '" + pattern + "': " + e);
		}
	}
	
	private Template(@NotNull String pattern, @NotNull String path, @NotNull Set groups,
			@Nullable Pattern regex, boolean exact)
	{
		this.pattern = pattern;
		this.path = new GlobPattern(path, exact);
		this.groups = Collections.unmodifiableSet(groups);
		this.regex = regex;
	}
	
	public String toString()
	{
		return pattern;
	}
	
	/**
	 * The regex is left out of hash and equality because parse builds it from the pattern.
	 */
	public int hashCode()
	{
		return this.pattern.hashCode()
			^ this.path.hashCode()
			^ this.groups.hashCode();
	}
	
	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		
		final Template t = (Template) other;
		return Objects.equals(pattern, t.pattern)
				&& Objects.equals(path, t.path)
				&& Objects.equals(groups, t.groups);
	}
	
	@NotNull
	public String getPattern()
	{
		return pattern;
	}
	
	@NotNull
	public GlobPattern getPath()
	{
		return path;
	}
	
	@Nullable
	public GroupMatch match(@NotNull String path)
	{
		if (regex == null)
			return path.equals(this.path.text)? GroupMatch.EMPTY : null;
		
		// Captures are greedy, so an earlier one takes as much as it can: the pattern "$1/$2" on
		// "a/b/c" gives 1 = "a/b" and 2 = "c".
		final Matcher m = regex.matcher(path);
		if (!m.matches()) return null;
		
		final Map groups = new HashMap();
		
		for (final Integer groupId : (Set<Integer>) this.groups)
			groups.put(groupId, m.group("n" + groupId));
		
		return new GroupMatch(groups);
	}
	
	public GlobPattern expand(GroupMatch groups)
	{
		try
		{
			final String pattern = (this.pattern.startsWith("="))? this.pattern.substring("=".length()) : this.pattern;
			final StringBuilder path = new StringBuilder();
			final Cursor cursor = Cursor.create(pattern);
			
			while (cursor.hasNext())
			{
				final char c = cursor.next();
				
				if (!cursor.isEscaped() && c == '$')
				{
					final int groupId = cursor.readIndex();
					final String value = groups.getGroup(groupId);
					
					// An index with no captured value is written back unchanged as "$N".
					if (value != null)
						path.append(value);
					else
						path.append("$" + groupId);
				}
				else
				{
					path.append(c);
				}
			}
			
			return new GlobPattern(path.toString(), this.path.fallback);
		}
		catch (IOException e)
		{
			// Reaching this line would mean the cursor rejected text that parse had already
			// accepted.
			throw new InternalError(e); // cannot happen
		}
	}
	
	@NotNull
	public Set getGroups()
	{
		return groups;
	}
}
