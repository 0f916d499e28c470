package bravarix;

/**
 * Told how far a task has come.
 */
public interface ProgressReporter
{
	void reportProgress(long done, long total);

}
