package bravarix;

/**
 * Whether a {@link ScheduledTask} runs.
 */
public enum TaskState
{
	off
}
