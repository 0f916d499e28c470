package bravarix;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the windowing system the product's version; called before the display is created.
 */
public final class ProductSetup {
    private ProductSetup() {
    }

    public static void init(@NotNull BuildInfo buildInfo) {
        Display.setAppVersion(buildInfo.getDisplayVersion());
    }
}
