/*
 * Shows the About and Support information dialogs, each built from the product name, the support
 * contact and one shared version text, and each passes false and the caller's parent to
 * Dialogs.showInfo.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The Help menu's About and Support dialogs.
 */
public final class HelpDialogs {
    private HelpDialogs() {
    }

    public static void showAbout(@NotNull DialogParent parent) {
        Dialogs.showInfo("dgAbout", "About " + ProductInfo.getName(), ProductInfo.getName(),
                "Version " + getVersionText() + "\n\nSupport: " + ProductInfo.getSupportContact(), false, parent);
    }

    public static void showSupport(@NotNull DialogParent parent) {
        Dialogs.showInfo("dgSupport", SupportTexts.getTitle(), "Questions, problems or ideas?",
                "Please write to " + ProductInfo.getSupportContact() + " and name your version: " + ProductInfo.getName() + " "
                + getVersionText() + ".", false, parent);
    }

    /**
     * Joins the build info's version and build number as "version (build number)", so both dialogs
     * name the same build.
     */
    @NotNull
    private static String getVersionText() {
        final BuildInfo buildInfo = BuildInfo.getInstance();
        return buildInfo.getVersion() + " (build " + buildInfo.getBuildNumber() + ")";
    }
}
