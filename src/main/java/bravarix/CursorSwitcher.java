package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Switches a control between its normal cursor and a system cursor.
 */
public final class CursorSwitcher
{
	private final int cursor;
	private final Control control;
	private boolean active;

	private CursorSwitcher( int cursor, @NotNull Control control )
	{
		this.cursor = cursor;
		this.control = control;
	}

	/**
	 * @param cursor an SWT cursor constant, e.g. {@code SWT.CURSOR_HAND}.
	 */
	@NotNull
	public static CursorSwitcher create( int cursor, @NotNull Control control )
	{
		return new CursorSwitcher( cursor, control );
	}

	public void setActive( boolean active )
	{
		if( this.active == active || control.isDisposed() )
		{
			return;
		}
		this.active = active;
		control.setCursor( active ? control.getDisplay().getSystemCursor( cursor ) : null );
	}
}
