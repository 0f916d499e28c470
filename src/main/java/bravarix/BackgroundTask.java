package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named piece of work; {@link #run()} executes it.
 */
public abstract class BackgroundTask implements Runnable
{
	private static LogLevel logLevel = LogLevel.ERROR;

	@Nullable
	private final String name;
	private volatile boolean cancelled;

	protected BackgroundTask()
	{
		this( null );
	}

	protected BackgroundTask( @Nullable String name )
	{
		this.name = name;
	}

	protected abstract void execute();

	/**
	 * Asks the task to stop; a running task polls {@link #isCancelled()}.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Sets the level at which a task that fails is logged.
	 */
	public static void setLogLevel( @NotNull LogLevel level )
	{
		logLevel = level;
	}

	@Override
	public void run()
	{
		try
		{
			execute();
		}
		catch( RuntimeException e )
		{
			logLevel.log( LoggerFactory.getLogger( "bravarix.task" ), this + " failed: " + e );
			throw e;
		}
	}

	@Override
	public String toString()
	{
		return name != null ? name : getClass().getSimpleName();
	}
}
