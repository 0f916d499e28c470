package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the outcome of a {@link LicenseTask}; called on the SWT thread.
 */
public interface TaskResult
{
	void show(@NotNull DialogParent parent);

}
