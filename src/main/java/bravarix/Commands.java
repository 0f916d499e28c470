package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Runs commands on a control.
 */
public final class Commands
{
	private Commands()
	{
	}

	/**
	 * Runs the task on the control's default selection (Enter or double click).
	 */
	public static void register( @NotNull BackgroundTask task, @NotNull Control control )
	{
		control.addListener( SWT.DefaultSelection, ( event ) -> task.run() );
	}

	/**
	 * Runs the task when the key is pressed in the control.
	 */
	public static void register( @NotNull BackgroundTask task, @NotNull KeyBinding key, @NotNull Control control )
	{
		control.addListener( SWT.KeyDown, ( event ) ->
		{
			if( event.doit && key.matches( event ) )
			{
				event.doit = false;
				task.run();
			}
		} );
	}
}
