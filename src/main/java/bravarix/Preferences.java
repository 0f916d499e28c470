package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Switches of the log's drawing, read from the settings (default off).
 */
final class Preferences {
	/**
	 * Only the graph and the ref labels are drawn, not the rows' text.
	 */
	static final Preferences simpleRendering = new Preferences("log.simpleRendering");
	/**
	 * The rows' text is drawn without the graph and the ref labels.
	 */
	static final Preferences altRendering = new Preferences("log.altRendering");

	private final String key;

	private Preferences(@NotNull String key) {
		this.key = key;
	}

	boolean isEnabled() {
		return Settings.getBoolean(key, false);
	}
}
