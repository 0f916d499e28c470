package bravarix;

public class ActivationManager extends BackgroundTask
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
