package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Switches for development and diagnostics, read once from the settings.
 */
public final class Config2 {
    public static final boolean debug = Settings.getBoolean("debug", false);
    public static final boolean strict = Settings.getBoolean("debug.strict", false);
    public static final boolean resizableDialogs = Settings.getBoolean("dialog.resizable", false);

    private Config2() {
    }

    /**
     * A build made by the packaging carries its version in the jar's manifest.
     */
    public static boolean isReleaseBuild() {
        return Config2.class.getPackage().getImplementationVersion() != null;
    }

    public static boolean isTestRun() {
        return Settings.getBoolean("debug.testRun", false);
    }

    @NotNull
    public static String describe(@NotNull Shell shell) {
        return debug ? " @" + Integer.toHexString(System.identityHashCode(shell)) : "";
    }
}
