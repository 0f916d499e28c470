package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of theme keys for when the applied theme does not set them (see
 * BackgroundStyler.getColor). Components put theirs in, e.g. DataTable.registerDefaults.
 */
public final class ThemeDefaults {
	private final Map<String, Color> colors = new HashMap<String, Color>();

	ThemeDefaults() {
	}

	public void put(@NotNull String key, @NotNull Color color) {
		colors.put(key, color);
	}

	@Nullable
	Color get(@NotNull String key) {
		return colors.get(key);
	}
}
