package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of the support request.
 */
public final class SupportTexts {
    private SupportTexts() {
    }

    @NotNull
    public static String getTitle() {
        return "Support";
    }
}
