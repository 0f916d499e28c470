package bravarix;

/**
 * Work run by a {@link LicenseRunner}.
 */
public abstract class AbstractTask
{
	protected AbstractTask()
	{
	}

	protected abstract void runTask();

}
