/*
 * Gives the fixed English labels of the two update-check commands through static methods; the
 * private constructor allows no instances.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of the update checks.
 */
public final class UpdateTexts {
    private UpdateTexts() {
    }

    @NotNull
    public static String checkForNewVersion() {
        return "Check for New Version";
    }

    @NotNull
    public static String checkForLatestBuild() {
        return "Check for Latest Build";
    }
}
