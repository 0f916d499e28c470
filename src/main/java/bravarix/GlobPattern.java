package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A text taken from a mapping pattern. The flag is set for a pattern written with a leading "=":
 * its text may stay the same as the English one without counting as untranslated.
 */
class GlobPattern
{
	@NotNull
	public final String text;
	
	public final boolean fallback;
	
	public GlobPattern(@NotNull String text, boolean fallback)
	{
		this.text = text;
		this.fallback = fallback;
	}
	
	public String toString()
	{
		return text;
	}
	
	public int hashCode()
	{
		return text.hashCode() ^ Boolean.hashCode(fallback);
	}
	
	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		
		final GlobPattern p = (GlobPattern) other;
		return Objects.equals(text, p.text)
				&& fallback == p.fallback;
	}
}
