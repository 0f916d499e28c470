package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Common labels, in English; they are translated where they are shown.
 */
public final class Translator2 {
	public static final String ellipsis = "...";

	@NotNull
	public static String cancelLabel() {
		return "Cancel";
	}

	@NotNull
	public static String closeLabel() {
		return "Close";
	}
}
