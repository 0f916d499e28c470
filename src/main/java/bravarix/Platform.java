package bravarix;

import org.eclipse.swt.SWT;

/**
 * The operating system and SWT windowing system the program runs on.
 */
public final class Platform {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private Platform() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    public static boolean isGtk() {
        return "gtk".equals(SWT.getPlatform());
    }

    public static boolean isCocoa() {
        return "cocoa".equals(SWT.getPlatform());
    }

    /**
     * Windows' SWT honours the system (dark) theme when asked to.
     */
    public static boolean supportsSystemTheme() {
        return isWindows();
    }

    /**
     * Whether polygons are drawn one pixel higher to line up with the text on this platform.
     */
    public static boolean needsPolygonShift() {
        return isGtk();
    }
}
