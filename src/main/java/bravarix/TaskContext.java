package bravarix;

/**
 * The context a {@link LicenseTask} runs in.
 */
public final class TaskContext
{
}
