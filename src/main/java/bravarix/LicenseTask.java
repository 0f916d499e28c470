package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Licence work done off the SWT thread; its result is shown afterwards on the SWT thread.
 */
public interface LicenseTask
{
	@NotNull
	TaskResult run(@NotNull ProgressReporter progress, @NotNull TaskContext context);

}
