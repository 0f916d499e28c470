package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Shows context menus.
 */
public final class ContextMenus
{
	private ContextMenus()
	{
	}

	/**
	 * Shows the provider's menu at the given display location; nothing if the menu is empty.
	 */
	public static void show( @NotNull ContextMenuProvider provider, @NotNull Point location, @NotNull Control control )
	{
		Menu menu = new Menu( control );
		provider.fillMenu( new MenuBuilder( menu ) );
		if( menu.getItemCount() == 0 )
		{
			menu.dispose();
			return;
		}
		// the selection of an item is sent after the menu is hidden
		menu.addListener( SWT.Hide, ( event ) -> menu.getDisplay().asyncExec( menu::dispose ) );
		menu.setLocation( location );
		menu.setVisible( true );
	}

	public static void show( @NotNull ContextMenuProvider provider, int x, int y, @NotNull Control control )
	{
		show( provider, new Point( x, y ), control );
	}
}
