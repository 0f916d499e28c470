/*
 * Parses an ini-style config source into a ConfigState. parse reads one logical line at a time
 * with readLine, makes a RefInfo for each line, and walks the line's bytes to fill in its prefix,
 * section, subsection, key, value and its buffer of trailing comment or whitespace. The last
 * section and subsection seen carry over to later key lines. parseEntryName and parseValue share
 * the line's ByteBuffer position and use unget to hand a stop character back to parse. Include
 * entries start a nested parser one level deeper, whose entries are spliced in ahead of the
 * include entry.
 */
package bravarix;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConfigParser
{
	@NotNull
	private final Repository3 source;
	/**
	 * Nesting level of includes; parse refuses to run above 128.
	 */
	private final int depth;
	/**
	 * Source whose include led to this parser; it is passed to every RefInfo made here.
	 */
	@Nullable
	private final Repository3 parent;
	/**
	 * Condition passed to every RefInfo here and inherited by plain include entries of this
	 * source.
	 */
	@Nullable
	private final IncludeCondition condition;
	/**
	 * Carried unchanged into the resulting ConfigState and into nested parsers.
	 */
	private final boolean allowIncludes;

	ConfigParser(@NotNull Repository3 source, int depth, @Nullable Repository3 parent, @Nullable IncludeCondition condition, boolean allowIncludes)
	{
		this.source = source;
		this.depth = depth;
		this.parent = parent;
		this.condition = condition;
		this.allowIncludes = allowIncludes;
	}

	final ConfigState parse() throws ConfigException, IOException
	{
		// Depth grows by one for each nested include, so a source that includes itself ends here
		// instead of recursing without end.
		if (depth > 128)
			throw ConfigException.of(source.getSourceName(), null, "Too many recursions; circular includes in config file(s)?");

		boolean hadIncludes = false;
		try (InputStream stream = new BufferedInputStream(source.getStream()))
		{
			String section = null;
			String subsection = null;
			boolean first = true;
			List entries = new ArrayList();
			while (true)
			{
				byte[] lineBytes = readLine(stream, first);
				// readLine returns an empty array at end of stream, since any line it reads holds
				// at least one byte; a first line holding only a byte order mark also ends parsing
				// here.
				if (lineBytes.length == 0)
				{
					return new ConfigState(entries, hadIncludes, allowIncludes);
				}
				RefInfo entry = RefInfo.create(lineBytes, parent, condition);

				// Leading whitespace is collected into prefix below, so it must start empty.
				entry.prefix = "";
				entries.add(entry);

				ByteBuffer b = ByteBuffer.wrap(lineBytes);
				boolean prespace = true;
				boolean afterHeader = false;
				RefStatus status = new RefStatus(false);
				while (b.hasRemaining())
				{
					// Bytes are cast one at a time, so multi-byte UTF-8 sequences pass through as
					// separate chars and are written back as the same bytes.
					char value = (char) b.get();
					if (value == '\n')
						break;

					// Whitespace before the first other character goes into prefix; once a comment
					// has started, whitespace goes to the buffer instead.
					if (prespace && !status.isComment() && Character.isWhitespace(value))
					{
						entry.prefix += value;
						continue;
					}
					prespace = false;
					if (value == ';' || value == '#')
						status.setComment(true);

					// parseEntryName and parseValue set the comment flag when they stop at ';' or
					// '#', so the rest of the line lands raw in buffer, as does whitespace after a
					// header.
					if (status.isComment() || (Character.isWhitespace(value) && afterHeader))
					{
						if (entry.buffer == null)
							entry.buffer = new ByteArrayOutputStream();
						entry.buffer.write(value);
					}
					else if (value == '[')
					{
						// parseSectionName leaves the ']' or the opening quote unread, so the next
						// get sees it; for [remote "origin"] the name is remote, the quote leads
						// to subsection origin, and the last get must yield ']'.
						section = parseSectionName(b, entries.size());
						value = (char) b.get();
						if (value == '"')
						{
							subsection = parseSubsectionName(b, entries.size());
							value = (char) b.get();
						}
						else
						{
							subsection = null;
						}
						if (value != ']')
						{
							throw ConfigException.of(source.getSourceName(), entries.size(), "Bad group header");
						}
						entry.name = section;
						entry.category = subsection;

						afterHeader = true;
					}
					else
					{
						// A key line drops any buffer, then pushes its first character back so
						// parseEntryName sees the whole name.
						entry.buffer = null;
						unget(b, value);
						entry.name = section;
						entry.category = subsection;
						entry.subcategory = parseEntryName(b, entries.size(), status);
						// The marker is stripped and the value left null, unlike "key =" which
						// yields an empty string.
						if (entry.subcategory.endsWith("\n"))//no key=value pair, single key
						{
							entry.subcategory = entry.subcategory.substring(0, entry.subcategory.length() - 1);
							entry.value = null;
						}
						else
						{
							entry.value = parseValue(b, entries.size(), status);
						}
						// Runs after the value is set because processInclude needs the path value.
						if (processInclude(entries, source, entry, entries.size()))
							hadIncludes = true;
					}
				}
				first = false;
			}
		}
		catch (NoSuchFileException ex)
		{
			// A source whose file does not exist parses as empty rather than failing.
			return new ConfigState(Collections.emptyList(), hadIncludes, allowIncludes);
		}
	}

	/**
	 * Returns true for any include or includeif entry, whether or not its path resolves, and false
	 * for others. include inherits this parser's condition; includeif gets one from the source,
	 * built from the subsection text, or none if there is no subsection. The key must be path and
	 * have a value, so [include] foo = x throws.
	 */
	private boolean processInclude(@NotNull final List entries, @NotNull Repository3 source, @NotNull final RefInfo entry, final int line) throws ConfigException, IOException
	{
		if (entry.name == null)
			return false;

		IncludeCondition includeCondition;
		if (entry.name.equalsIgnoreCase("include"))
		{
			includeCondition = condition;
		}
		else if (entry.name.equalsIgnoreCase("includeif"))
		{
			includeCondition = entry.category != null ? source.includeIf(entry.category, line) : null;
		}
		else
		{
			return false;
		}

		final String rawValue = entry.value;
		if (entry.subcategory == null || !entry.subcategory.equalsIgnoreCase("path") || rawValue == null)
		{
			throw ConfigException.of(source.getSourceName(), line, "Invalid include in config file: '" + entry + "'");
		}
		// A null result means nothing is parsed, yet the entry still counts as an include.
		Repository3 resolved = source.include(rawValue, line);
		if (resolved != null)
		{
			ConfigState included = new ConfigParser(resolved, depth + 1, source, includeCondition, allowIncludes).parse();
			// Inserting at the include entry's index puts the included entries ahead of it: [a,
			// include] with included [x, y] becomes [a, x, y, include].
			entries.addAll(entries.indexOf(entry), included.entries);
		}
		return true;
	}

	/**
	 * Accepts letters, digits, '.' and '-' up to ']' or up to a run of spaces or tabs, which must
	 * be followed by an opening quote. Anything else throws, as does running out of bytes. Either
	 * stop character is pushed back for parse to check.
	 */
	private String parseSectionName(ByteBuffer b, int line) throws ConfigException
	{
		StringBuilder sb = new StringBuilder();
		while (true)
		{
			if (b.remaining() == 0)
				throw unexpectedEndException();

			char value = (char) b.get();
			if (value == ']')
			{
				unget(b, value);
				break;
			}
			if (value == ' ' || value == '\t')
			{
				while (true)
				{
					if (b.remaining() == 0)
						throw unexpectedEndException();

					value = (char) b.get();
					if ('"' == value)
					{
						unget(b, value);
						break;
					}

					if (' ' == value || '\t' == value)
						continue;

					throw ConfigException.of(source.getSourceName(), line, "Bad section entry '" + sb + "'");
				}
				break;
			}
			if (!Character.isLetterOrDigit(value) && '.' != value && '-' != value)
				throw ConfigException.of(source.getSourceName(), line, "Bad section entry '" + sb + "'");

			sb.append(value);
		}

		return sb.toString();
	}

	/**
	 * Reads a key of letters, digits and '-' up to '='. Spaces after the name must lead to '=', a
	 * comment or a newline; for the last two, the stop character and one space are pushed back and
	 * the comment flag is set. The name then returns without a newline marker, so parse calls
	 * parseValue and gets an empty value. A newline directly after the name is appended as a
	 * marker and pushed back.
	 */
	private String parseEntryName(ByteBuffer b, int line, RefStatus status) throws ConfigException
	{
		StringBuilder sb = new StringBuilder();
		while (b.remaining() != 0)
		{
			char value = (char) b.get();
			if (value == '=')
				break;

			if (value == ' ' || value == '\t')
			{
				while (true)
				{
					// A last line ending in spaces with no newline, such as "key  ", runs out here
					// and throws.
					if (b.remaining() == 0)
					{
						throw unexpectedEndException();
					}
					value = (char) b.get();
					if ('=' == value)
					{
						break;
					}

					if (';' == value || '#' == value || '\n' == value)
					{
						unget(b, value);
						ungetWhitespace(b);
						status.setComment(true);
						return sb.toString();
					}

					if (' ' == value || '\t' == value)
						continue;

					throw ConfigException.of(source.getSourceName(), line, "Bad entry delimiter");
				}
				break;
			}
			if (!Character.isLetterOrDigit(value) && value != '-')
			{
				if ('\n' != value)
					throw ConfigException.of(source.getSourceName(), line, "Bad entry name: '" + sb + value + "'");

				unget(b, value);
				sb.append(value);
				//value equals NEWLINE, there is a key without value
				break;
			}

			sb.append(value);
		}

		return sb.toString();
	}

	/**
	 * Collects bytes up to the closing quote, which is consumed. A backslash keeps the next byte
	 * as it is, so a backslash before a quote yields a quote. The bytes are decoded as UTF-8.
	 */
	private String parseSubsectionName(ByteBuffer b, int line) throws ConfigException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		while (b.remaining() != 0)
		{
			char value = (char) b.get();
			if ('\n' == value)
				throw ConfigException.of(source.getSourceName(), line, "Newline in quotes not allowed");

			if ('\\' == value)
			{
				if (!b.hasRemaining())
					throw ConfigException.of(source.getSourceName(), line, "End of file in escape");

				// any escaped character is taken literally
				char e = (char) b.get();
				buf.write(e);
				continue;
			}

			if ('"' == value)
				break;

			buf.write(value);
		}

		return buf.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Skips leading whitespace and holds inner whitespace in spaceBuf until a non-whitespace
	 * character follows, so trailing whitespace is dropped. Double quotes toggle quoting and are
	 * not copied; only inside them are ';' and '#' literal. Example: x, backslash, newline, two
	 * spaces and y give "x  y", because the escaped newline is dropped and the spaces are flushed
	 * before y.
	 */
	@Nullable
	private String parseValue(ByteBuffer b, int line, RefStatus status) throws ConfigException, IOException
	{
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		ByteArrayOutputStream spaceBuf = null;
		boolean quotes = false;
		boolean first = true;
		while (b.remaining() != 0)
		{
			char value = (char) b.get();
			if (value == '\n')
			{
				if (quotes)
					throw ConfigException.of(source.getSourceName(), line, "Newline in quotes not allowed");

				unget(b, value);
				break;
			}

			if (!quotes && (value == ';' || value == '#'))
			{
				unget(b, value);
				ungetWhitespace(b);
				status.setComment(true);
				break;
			}

			if (Character.isWhitespace(value))
			{
				if (first)
					continue;

				if (spaceBuf == null)
					spaceBuf = new ByteArrayOutputStream();

				spaceBuf.write(value);
				continue;
			}
			first = false;
			if (spaceBuf != null)
			{
				r.write(spaceBuf.toByteArray());
				spaceBuf = null;
			}
			if (value == '\\')
			{
				if (b.remaining() == 0)
					throw ConfigException.of(source.getSourceName(), line, "End of file in escape");

				char e = (char) b.get();
				switch (e)
				{
					// A backslash before CRLF continues the line as well; a lone CR falls through
					// to the bad escape error.
					case '\r':
						if (b.hasRemaining())
						{
							char checkLF = (char) b.get();
							if (checkLF == '\n')
								continue;
							unget(b, checkLF);
						}
						break;
					case '\n':
						continue;
					case 't':
						r.write('\t');
						continue;
					case 'b':
						r.write('\b');
						continue;
					case '\\':
						r.write('\\');
						continue;
					case '"':
						r.write('"');
						continue;
					case 'n':
						r.write('\n');
						continue;
					default:
						break;
				}
				// A non-alphabetic character is shown as a code, so a backslash before 1 is
				// reported with u0031.
				throw ConfigException.of(source.getSourceName(), line, "Bad escape: " + (Character.isAlphabetic(e) ? "\\" + e : toUnicodeEscape(e)));
			}

			if ('"' == value)
			{
				quotes = !quotes;
				continue;
			}

			r.write(value);
		}

		return r.size() > 0 ? r.toString(StandardCharsets.UTF_8) : "";
	}

	private ConfigException unexpectedEndException()
	{
		return ConfigException.of(source.getSourceName(), null, "Unexpected end of config file");
	}

	/**
	 * Reads up to and including a newline that no unpaired backslash precedes, so an escaped
	 * newline keeps the logical line going, while two backslashes before a newline still end it.
	 * Returns an empty array only at end of stream.
	 */
	private static byte[] readLine(InputStream stream, boolean first) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		boolean lastWasEscape = false;
		for (int b = stream.read(); b != -1; b = stream.read())
		{
			buf.write(b);
			if (b == '\n' && !lastWasEscape)
				break;
			lastWasEscape = b == '\\' && !lastWasEscape;
		}

		byte[] lineBytes = buf.toByteArray();
		// strip a UTF-8 byte order mark at the start of the file
		if (first
			&& lineBytes.length >= 3
			&& lineBytes[0] == -17
			&& lineBytes[1] == -69
			&& lineBytes[2] == -65)
		{
			lineBytes = Arrays.copyOfRange(lineBytes, 3, lineBytes.length);
		}

		return lineBytes;
	}

	/**
	 * Steps back one byte after checking that it holds the expected value, so only the byte just
	 * read can be pushed back.
	 */
	private static void unget(ByteBuffer b, char value)
	{
		final byte expected = (byte) value;
		final int pos = b.position() - 1;
		Assertions.check(b.get(pos) == expected);
		b.position(pos);
	}

	/**
	 * Steps back over at most one whitespace byte, so the single space before a comment ends up in
	 * the entry's buffer.
	 */
	private static void ungetWhitespace(ByteBuffer b)
	{
		final int pos = b.position() - 1;
		if (pos < 0)
			return;

		if (Character.isWhitespace((char) b.get(pos)))
			b.position(pos);
	}

	/**
	 * Formats a code as a backslash, u and four lowercase hex digits, so 1 gives u0001 after the
	 * backslash.
	 */
	private static String toUnicodeEscape(int value)
	{
		return String.format("\\u%04x", value);
	}

}
