package bravarix;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses between texts written in English and in Chinese, by the UI language (setting i18n).
 */
public final class Localizer
{
	@NotNull
	public static String select(@NotNull String en, @NotNull String zh)
	{
		Locale locale = Translator.parseLocale(Settings.getString("i18n", null));
		return locale!=null && "zh".equals(locale.getLanguage()) ? zh : en;
	}

}
