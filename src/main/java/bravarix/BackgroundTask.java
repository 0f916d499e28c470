package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * A named piece of work; {@link #run()} executes it.
 */
public abstract class BackgroundTask implements Runnable
{
	@Nullable
	private final String name;

	protected BackgroundTask()
	{
		this( null );
	}

	protected BackgroundTask( @Nullable String name )
	{
		this.name = name;
	}

	protected abstract void execute();

	@Override
	public void run()
	{
		execute();
	}

	@Override
	public String toString()
	{
		return name != null ? name : getClass().getSimpleName();
	}
}
