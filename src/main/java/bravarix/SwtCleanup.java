package bravarix;

/**
 * Runs after the display is gone: drops the static UI state that still refers to it, so a later
 * display starts clean.
 */
final class SwtCleanup {
    private SwtCleanup() {
    }

    static void cleanup() {
        AppUi.getThemeRegistry().clear();
    }
}
