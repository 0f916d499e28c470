package bravarix;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public final class EventDispatcher {
	/**
	 * Creates a dialog on the SWT thread, shows it and waits until it is closed.
	 *
	 * @return {@code true} if the dialog was closed with another code than -1 (which the
	 *         window's close button, Escape and cancelling buttons give)
	 */
	public static boolean openDialog(@NotNull final Supplier<? extends BaseDialog2> factory) {
		return (Boolean) AppUi.syncCall(() -> factory.get().open() != -1);
	}
}
