package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A task that starts its work when it is switched on.
 */
public abstract class ScheduledTask
{
	@NotNull
	private TaskState state = TaskState.off;

	protected void setState(@NotNull TaskState state)
	{
		this.state = state;
	}

	/**
	 * Starts the work, e.g. on a {@link WorkerThread}.
	 */
	protected abstract void startWork();

}
