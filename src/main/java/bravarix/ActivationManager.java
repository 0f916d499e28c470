/*
 * Scheduled task that starts in the off state and hands each work cycle to a new ActivationTask
 * thread.
 */
package bravarix;

public class ActivationManager extends ScheduledTask
{
	public ActivationManager()
	{
		setState(TaskState.off);
	}

	@Override
	protected void startWork()
	{
		new ActivationTask(this).start();
	}

}
