package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Runs code on the SWT thread, e.g. {@code AppUi::asyncExec}.
 */
public interface UiThreadExecutor
{
	void executeInUiThread(@NotNull Runnable runnable);

}
