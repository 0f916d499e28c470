package bravarix;

/**
 * Labels of the licence dialog.
 */
public final class LicenseTexts {
    public static final String TITLE = "License";

    private LicenseTexts() {
    }
}
