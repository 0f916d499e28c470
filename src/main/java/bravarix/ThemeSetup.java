package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Theming of the display: the default skin (ThemeColorsSkin), then one theme file on top of it
 * (ThemeApplier), and the default colours of the themed components.
 */
public final class ThemeSetup {
	private static final Logger log = LoggerFactory.getLogger("theme"); //$NON-NLS-1$
	private static final ThemeDefaults defaults = new ThemeDefaults();
	private static ThemeColorsSkin skin;

	static {
		DataTable.registerDefaults(defaults);
	}

	private ThemeSetup() {
	}

	/**
	 * Applies the default skin to the display.
	 */
	public static void install(@NotNull Display display) {
		skin = new ThemeColorsSkin();
		skin.applyTheme(display);
	}

	/**
	 * Applies the theme file that the setting "theme" names: "light", "dark" or "dark-default"
	 * (the file name without "-theme.properties"). Unset, it is "dark-default" when the system
	 * runs dark, else "light". Only one of the given files is applied; they are read from the
	 * class path next to this class (/bravarix/).
	 */
	public static void loadThemes(@NotNull Display display, @NotNull String... themeFiles) {
		String file = Settings.getString("theme", Display.isSystemDarkTheme() ? "dark-default" : "light") + "-theme.properties"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (!Arrays.asList(themeFiles).contains(file)) {
			log.warn("Unknown theme " + file + ", none applied"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = ThemeSetup.class.getResourceAsStream(file)) {
			if (in == null) {
				log.error("Missing theme file " + file); //$NON-NLS-1$
				return;
			}
			properties.load(in);
		} catch (IOException e) {
			log.error("Could not read theme file " + file, e); //$NON-NLS-1$
			return;
		}
		new ThemeApplier(properties).applyTheme(display);
	}

	@Nullable
	static ThemeColorsSkin getSkin() {
		return skin;
	}

	@NotNull
	static ThemeDefaults getDefaults() {
		return defaults;
	}
}
