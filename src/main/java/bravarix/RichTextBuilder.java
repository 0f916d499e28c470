/*
 * Collects formatted text in two parallel buffers: html, where text is escaped and bold, italic
 * and monospace spans are wrapped in b, i and tt tags, and plain, which gets the same tags around
 * unescaped text. finish can pass the html through Translator, and renderMarkup then parses it
 * back into ContentSink calls, so any translated text must keep the same small set of tags and
 * entities. Malformed markup goes to fail, which throws only in strict mode and is otherwise
 * ignored.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RichTextBuilder
{
	private final StringBuilder html;
	private final StringBuilder plain;
	private final Map links;
	
	@NotNull
	private final UiKind settings;
	
	@Nullable
	private final String styleName;
	
	@Nullable
	private final Composite parent;
	
	private int plainLevel; // the plain version is only passed on when positive
	
	public static void build(@NotNull UiKind settings, @Nullable Composite parent,
			@Nullable String style, @NotNull ContentSink sink, @NotNull Consumer content)
	{
		// The consumer fills the builder before writeTo renders it once; build is the only path
		// that passes a parent.
		final RichTextBuilder builder = new RichTextBuilder(settings, parent, style);
		content.accept(builder);
		builder.writeTo(sink);
	}
	
	public RichTextBuilder(@NotNull UiKind settings, @Nullable String styleName)
	{
		this(settings, null, styleName);
	}
	
	private RichTextBuilder(@NotNull UiKind settings, @Nullable Composite parent, @Nullable String styleName)
	{
		this.html = new StringBuilder();
		this.plain = new StringBuilder();
		this.links = new HashMap();
		
		this.settings = settings;
		this.parent = parent;
		this.styleName = styleName;
	}
	
	public void appendText(@Nullable String text)
	{
		appendRaw(text, html, plain);
	}
	
	public void appendBold(@Nullable String text)
	{
		appendTag("b", text, html, plain);
	}
	
	public void appendItalic(@Nullable String text)
	{
		appendTag("i", text, html, plain);
	}
	
	public void appendMonospace(@Nullable String text)
	{
		appendTag("tt", text, html, plain);
	}
	
	public void appendLines(int lines)
	{
		appendRaw(Encoder.formatLine("", lines, '\n'), html, plain);
	}
	
	public void writeTo(ContentSink sink)
	{
		finish(sink, true);
	}
	
	@NotNull
	NameEmailKey finish(ContentSink sink, boolean translate)
	{
		String html = escapeSpaces(this.html.toString());
		final String plain = (plainLevel > 0)? escapeSpaces(this.plain.toString()) : null;
		
		// The style name takes precedence over the parent; with neither one set, translating
		// counts as a markup error.
		if (translate)
		{
			if (styleName != null)
				html = Translator.lookupTranslation(styleName, html, plain, true, settings, parent);
			else if (parent != null)
				html = Translator.lookupTranslation(null, html, plain, false, settings, parent);
			else
				fail();
		}
		
		renderMarkup(html, sink, links);
		
		return new NameEmailKey<>(html, plain);
	}
	
	/**
	 * A leading or trailing space becomes the entity &sp;, which readEntity turns back into a
	 * space: " a " becomes "&sp;a&sp;".
	 */
	@NotNull
	private static String escapeSpaces(String s)
	{
		if (s.startsWith(" "))
			s = "&sp;" + s.substring(1);
		
		if (s.endsWith(" "))
			s = s.substring(0, s.length() - 1) + "&sp;";
		
		return s;
	}
	
	private static void appendTag(@NotNull String tag, @Nullable String text,
			@NotNull StringBuilder html, @NotNull StringBuilder plain)
	{
		if (text != null)
		{
			html.append("<").append(tag).append(">");
			plain.append("<").append(tag).append(">");
			
			appendEscaped(text, text, html, plain);
			
			html.append("</").append(tag).append(">");
			plain.append("</").append(tag).append(">");
		}
	}
	
	private static void appendRaw(@Nullable String text,
			@NotNull StringBuilder html, @NotNull StringBuilder plain)
	{
		if (text != null)
			appendEscaped(text, text, html, plain);
	}
	
	private static void appendEscaped(@NotNull String html, @NotNull String plain,
			@NotNull StringBuilder htmlWriter, @NotNull StringBuilder plainWriter)
	{
		// Escaping & first keeps the &lt; and &gt; produced next from being escaped again.
		htmlWriter.append(html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		plainWriter.append(plain);
	}
	
	/**
	 * Walks the markup in three states: writer is non-null while text is being collected, tag is
	 * non-null while a tag name is being collected, and tagText holds the text seen before the
	 * current tag. An opening tag emits that text as plain, and a closing tag applies its format
	 * to the text between the tags, so tags cannot nest. For "x<b>y</b>z" the sink gets
	 * appendText("x"), appendBold("y") and then appendText("z").
	 */
	private static void renderMarkup(String markup, ContentSink sink, Map links)
	{
		String tagText = null;
		StringBuilder tag = null;
		StringBuilder writer = new StringBuilder();
		int addNewlines = 0;
		
		final int n = markup.length();
		
		for (int i = 0; i < n; i++)
		{
			final char c = markup.charAt(i);
			
			if (c == '&')
			{
				// An entity inside a tag name is a markup error.
				if (writer != null)
					i = readEntity(markup, i, writer);
				else
					fail();
			}
			else if (c == '\n')
			{
				if (tag == null)
				{
					flushText(writer.toString(), sink);
					writer = new StringBuilder();
					// Breaks are counted and emitted only before the next character that is
					// neither a newline nor an entity, or at the end, so consecutive newlines
					// arrive as one appendBreaks call.
					addNewlines++;
				}
				else
				{
					fail();
				}
			}
			else
			{
				if (addNewlines != 0)
				{
					sink.appendBreaks(addNewlines);
					addNewlines = 0;
				}
				
				if (c == '<')
				{
					if (tag == null && writer != null)
					{
						tagText = writer.toString();
						writer = null;
						tag = new StringBuilder();
					}
					else
					{
						fail();
					}
				}
				else if (c == '>')
				{
					if (tagText != null && tag != null && writer == null)
					{
						final String tagName = tag.toString();
						
						if (tagName.equals("b") || tagName.equals("i") || tagName.equals("tt") || tagName.startsWith("link"))
						{
							sink.appendText(tagText);
						}
						else if (tagName.startsWith("/"))
						{
							final String closingTagName = tagName.substring(1);
							
							if (closingTagName.equals("b"))
							{
								sink.appendBold(tagText);
							}
							else if (closingTagName.equals("i"))
							{
								sink.appendItalic(tagText);
							}
							else if (closingTagName.equals("tt"))
							{
								sink.setMonospace(true);
								sink.appendText(tagText);
								sink.setMonospace(false);
							}
							else if (closingTagName.startsWith("link"))
							{
								// The link index follows the name, as in "/link3", and selects a
								// target from links; a missing or non-numeric index is a markup
								// error.
								final String sIndex = closingTagName.substring("link".length());
								
								try
								{
									final String target = (String) links.get(Integer.parseInt(sIndex));
									
									if (target == null)
									{
										fail();
										break;
									}
									
									sink.appendLink(tagText, target);
								}
								catch (NumberFormatException e)
								{
									fail();
								}
							}
							else
							{
								fail();
							}
						}
						else
						{
							fail();
						}
						
						// Returns to collecting text for the next span.
						tagText = null;
						writer = new StringBuilder();
						tag = null;
					}
					else
					{
						fail();
					}
				}
				else
				{
					// An ordinary character goes to the text or, inside a tag, to the tag name.
					Assertions.notNull((writer != null)? writer : tag).append(c);
				}
			}
		}
		
		// Ending inside an unfinished tag is a markup error.
		if (writer != null)
		{
			if (addNewlines != 0)
				sink.appendBreaks(addNewlines);
			
			flushText(writer.toString(), sink);
		}
		else
			fail();
	}
	
	/**
	 * Reads the entity name up to ';' and returns the index of that ';', so the caller's loop
	 * resumes after it. An unknown name appends nothing, and a missing ';' consumes the rest of
	 * the text.
	 */
	private static int readEntity(String text, int i, @NotNull StringBuilder writer)
	{
		i++;
		final StringBuilder entity = new StringBuilder();
		
		for (final int n = text.length(); i < n; i++)
		{
			final char c = text.charAt(i);
			if (c == ';') break;
			entity.append(c);
		}
		
		final char replaced;
		
		switch (entity.toString())
		{
			case "amp": replaced = '&'; break;
			case "lt": replaced = '<'; break;
			case "gt": replaced = '>'; break;
			case "sp": replaced = ' '; break;
			default: return i;
		}
		
		writer.append(replaced);
		return i;
	}
	
	@Nullable
	private static String flushText(@Nullable String text, ContentSink builder)
	{
		if (text != null && text.length() > 0)
		{
			builder.appendText(text);
			return null;
		}
		
		return null;
	}
	
	/**
	 * Only strict mode throws; otherwise the offending character is dropped and parsing continues.
	 */
	private static void fail()
	{
		if (Config2.strict)
			throw new BaseException();
	}
}
