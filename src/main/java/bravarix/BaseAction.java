/*
 * Holds a menu action's display name and check flags as plain fields; subclasses supply execute,
 * which the menus call.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a menu, optionally checkable.
 */
public abstract class BaseAction
{
	/**
	 * Stays empty when the no-argument constructor is used and setName is never called.
	 */
	private String name = "";
	private boolean checkable;
	private boolean checked;

	protected BaseAction()
	{
	}

	protected BaseAction( @NotNull String name )
	{
		this.name = name;
	}

	protected abstract void execute();

	public void setName( @NotNull String name )
	{
		this.name = name;
	}

	@NotNull
	public String getName()
	{
		return name;
	}

	public boolean isCheckable()
	{
		return checkable;
	}

	public void setCheckable( boolean checkable )
	{
		this.checkable = checkable;
	}

	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * Checked can be set whether or not the action is checkable.
	 */
	public void setChecked( boolean checked )
	{
		this.checked = checked;
	}
}
