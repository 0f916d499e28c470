package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Creates wrapped texts.
 */
public final class TextFactory
{
	/**
	 * @param markup the text with links, as {@link MarkupParser#parse(String)} gives it
	 * @param width the width at which the text wraps, in pixels
	 * @param linkListener called when a link is clicked; the event's text is the link address
	 */
	@NotNull
	public static Control createText(@NotNull String markup, @NotNull Font font, int width, @NotNull Composite parent, @NotNull Listener linkListener)
	{
		Link link = new Link(parent, SWT.WRAP);
		AppUi.getInstance().initControl(link);
		link.setFont(font);
		link.setText(markup);
		link.addListener(SWT.Selection, linkListener);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = width;
		link.setLayoutData(data);
		return link;
	}

	/**
	 * Creates a read-only text from markup: {@code `code`} shows in the monospace font, {@code *bold*} in
	 * bold, a backslash takes the next character as it is, and a line starting with "# " is a list item.
	 *
	 * @param width the width at which the text wraps, in pixels
	 */
	@NotNull
	public static Control create(@NotNull String markup, @NotNull Color background, int width, @NotNull Composite parent, @NotNull TextStyle style)
	{
		return create(markup, background, AppUi.getResources().getMonospaceFont(), width, parent);
	}

	@NotNull
	public static Control create(@NotNull String markup, @NotNull Color background, @NotNull Composite parent)
	{
		return create(markup, background, AppUi.getResources().getMonospaceFont(), SWT.DEFAULT, parent);
	}

	/**
	 * @param monospaceFont the font of the {@code `code`} parts
	 */
	@NotNull
	public static Control create(@NotNull String markup, @NotNull Font monospaceFont, int width, @NotNull Composite parent, @NotNull TextStyle style)
	{
		return create(markup, AppUi.getTheme().getBackground(), monospaceFont, width, parent);
	}

	@NotNull
	private static Control create(@NotNull String markup, @NotNull Color background, @NotNull Font monospaceFont, int width, @NotNull Composite parent)
	{
		StringBuilder text = new StringBuilder();
		List<StyleRange> ranges = new ArrayList<>();
		char open = 0;
		int start = 0;
		for ( int i = 0; i<markup.length(); i++ )
		{
			char c = markup.charAt(i);
			if ( c=='\\' && i + 1<markup.length() )
				text.append(markup.charAt(++i));
			else if ( (c=='`' || c=='*') && (open==0 || open==c) )
			{
				if ( open==0 )
				{
					open = c;
					start = text.length();
					continue;
				}
				StyleRange range = new StyleRange();
				range.start = start;
				range.length = text.length() - start;
				if ( c=='`' )
					range.font = monospaceFont;
				else
					range.fontStyle = SWT.BOLD;
				ranges.add(range);
				open = 0;
			}
			else if ( c=='#' && markup.startsWith("# ", i) && (text.length()==0 || text.charAt(text.length() - 1)=='\n') )
				text.append('\u2022');
			else
				text.append(c);
		}

		StyledText styledText = new StyledText(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		BackgroundStyler.setStyle("inherit", styledText);
		AppUi.getInstance().initControl(styledText);
		styledText.setBackground(background);
		styledText.setText(text.toString());
		styledText.setStyleRanges(ranges.toArray(new StyleRange[0]));
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = width;
		styledText.setLayoutData(data);
		LayoutUtil.setPreferredSize(styledText, styledText.computeSize(width, SWT.DEFAULT));
		return styledText;
	}

}
