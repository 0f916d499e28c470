/*
 * Worker thread started by ActivationManager for one work cycle; it keeps a reference to the
 * manager that started it.
 */
package bravarix;

class ActivationTask extends WorkerThread
{
	final ActivationManager manager;


	ActivationTask(ActivationManager manager)
	{
		this.manager = manager;
	}

	@Override
	protected void execute()
	{
		byte[] data = new byte[1000*1000*100];
		ThreadUtils.sleepSeconds(3.0);
	}

}
