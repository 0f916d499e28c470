package bravarix;

import org.jetbrains.annotations.NotNull;

public final class VersionUtil {
	private VersionUtil() {
	}

	/**
	 * Compares dotted versions part by part as numbers, so "3.9" comes before "3.20". A missing
	 * part counts as 0, as does a part without leading digits.
	 */
	public static int compare(@NotNull String version1, @NotNull String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int result = compare(number(parts1, i), number(parts2, i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	public static int compare(int value1, int value2) {
		return Integer.compare(value1, value2);
	}

	private static int number(String[] parts, int index) {
		if (index >= parts.length) {
			return 0;
		}
		String part = parts[index];
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
