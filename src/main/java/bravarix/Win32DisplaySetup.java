package bravarix;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Windows only (AppUi calls it when SWT's platform is win32). Only display data keys are used, so
 * the class compiles against every SWT build.
 */
final class Win32DisplaySetup {
    private Win32DisplaySetup() {
    }

    /**
     * When Windows runs in dark mode, the native parts SWT leaves to Windows (scroll bars, shell
     * title bars) are drawn dark as well; a theme file may change this later (ThemeApplier).
     */
    static void configure(@NotNull final Display display) {
        final boolean dark = Display.isSystemDarkTheme();
        display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", dark);
        display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", dark);
    }
}
