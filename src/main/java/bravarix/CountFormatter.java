package bravarix;

/**
 * The texts of a branch's commit counts, e.g. {@code +2} and {@code -1}.
 */
public final class CountFormatter {
	private CountFormatter() {
	}

	public static String formatAdditions(Integer count) {
		return "+" + count;
	}

	public static String formatDeletions(Integer count) {
		return "-" + count;
	}
}
