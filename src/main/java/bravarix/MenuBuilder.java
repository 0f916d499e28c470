/*
 * Wraps one SWT menu and appends an item per action, plus separators; each item's label and
 * checked state are read once when it is added and are not refreshed afterwards.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Adds actions to a menu.
 */
public final class MenuBuilder
{
	private final Menu menu;

	public MenuBuilder( @NotNull Menu menu )
	{
		this.menu = menu;
	}

	public void add( @NotNull BaseAction action )
	{
		MenuItem item = new MenuItem( menu, action.isCheckable() ? SWT.CHECK : SWT.PUSH );
		item.setText( action.getName() );
		item.setSelection( action.isChecked() );
		item.addListener( SWT.Selection, ( event ) -> action.execute() );
	}

	public void addSeparator()
	{
		new MenuItem( menu, SWT.SEPARATOR );
	}
}
