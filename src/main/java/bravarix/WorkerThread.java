package bravarix;

/**
 * A thread that runs {@link #execute()}.
 */
public abstract class WorkerThread extends Thread
{
	protected abstract void execute();

	@Override
	public final void run()
	{
		execute();
	}

}
