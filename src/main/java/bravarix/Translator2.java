package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Common labels, in English; they are translated where they are shown.
 */
public final class Translator2 {
	public static final String ellipsis = "...";

	/**
	 * The label in the UI language.
	 */
	@NotNull
	public static String translate(@NotNull final String label) {
		return Translator.translateText(label, UiKind.button, null);
	}

	@NotNull
	public static String cancelLabel() {
		return "Cancel";
	}

	@NotNull
	public static String closeLabel() {
		return "Close";
	}
}
