package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments for the UI (e.g. passed on by the desktop), kept once the settings are loaded.
 */
public final class ArgsProcessor {
    private static String[] args = new String[0];

    private ArgsProcessor() {
    }

    public static void init(@NotNull String[] args) {
        ArgsProcessor.args = args.clone();
    }
}
