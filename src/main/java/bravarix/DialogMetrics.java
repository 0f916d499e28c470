package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Spacing of dialog panels.
 */
final class DialogMetrics {
	private static final DialogMetrics instance = new DialogMetrics();

	@NotNull
	static DialogMetrics get() {
		return instance;
	}

	/**
	 * @return the unscaled gap between two buttons
	 */
	int getButtonGap() {
		return 6;
	}

	/**
	 * @return the unscaled gap between the content and the buttons of a dialog
	 */
	int getSectionGap() {
		return 12;
	}

	/**
	 * @return the scaled space between the border of a dialog panel and its content
	 */
	@NotNull
	GridMargins getInsets(@NotNull final Composite panel) {
		final int inset = 12 * DpiUtils.scale(panel);
		return new GridMargins(inset, inset);
	}
}
