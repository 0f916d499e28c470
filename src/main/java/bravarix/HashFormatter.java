package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Shortens commit ids for display.
 */
public final class HashFormatter {
    /**
     * The number of hex digits shown.
     */
    public static final int LENGTH = 8;

    private HashFormatter() {
    }

    @NotNull
    public static String format(@NotNull Commit commit) {
        return commit.toHexString().substring(0, LENGTH);
    }
}
