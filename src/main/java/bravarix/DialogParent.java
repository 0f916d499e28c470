package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The owner a dialog (or a task that may show one) is opened for.
 */
public interface DialogParent {
	/**
	 * @return the shell dialogs are opened on, or {@code null} if there is none yet (e.g. at start-up)
	 */
	@Nullable
	Shell getShell();
}
