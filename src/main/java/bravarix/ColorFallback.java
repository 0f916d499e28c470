package bravarix;

import org.jetbrains.annotations.Nullable;

public final class ColorFallback {
	private ColorFallback() {
	}

	/**
	 * The value, or the fallback when the value is null.
	 */
	public static <T> T orDefault(@Nullable T value, T fallback) {
		return value != null ? value : fallback;
	}
}
