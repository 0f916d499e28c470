/*
 * Builds checkable BaseActions whose execution flips the checked state and passes it to a
 * callback.
 */
package bravarix;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Creates checkable menu actions.
 */
public final class ToggleActions
{
	private ToggleActions()
	{
	}

	/**
	 * @param onToggle gets the new checked state.
	 */
	@NotNull
	public static BaseAction create( @NotNull String name, boolean checked, @NotNull Consumer<Boolean> onToggle )
	{
		BaseAction action = new BaseAction( name )
		{
			@Override
			protected void execute()
			{
				// The state is flipped before the callback runs, so onToggle gets the new value,
				// e.g. false when a checked action runs.
				setChecked( !isChecked() );
				onToggle.accept( isChecked() );
			}
		};
		action.setCheckable( true );
		action.setChecked( checked );
		return action;
	}
}
