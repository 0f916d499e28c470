package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The state of one column of a {@link DataTable}: visibility and width. A width measured with a
 * font is kept with that font's character width, so it scales with the font.
 */
public final class UiModelItem
{
	final String id;
	boolean visible;
	private int width;
	private int charWidth;

	UiModelItem( @NotNull String id, boolean visible, int width )
	{
		this.id = id;
		this.visible = visible;
		this.width = width;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * @return the width in pixels for the given character width, 0 if unknown.
	 */
	public int getWidth( int charWidth )
	{
		return this.charWidth > 0 ? width * charWidth / this.charWidth : width;
	}

	public void setWidth( int width, int charWidth )
	{
		this.width = width;
		this.charWidth = charWidth;
	}

	int getCharWidth()
	{
		return charWidth;
	}
}
