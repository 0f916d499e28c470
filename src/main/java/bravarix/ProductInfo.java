/*
 * Holds the product's name, short name and support contact in static fields set by init, plus a
 * user email set on its own. The single instance serves getMajorVersion, which derives its value
 * from BuildInfo's display version.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The product's names and contacts, set once at start.
 */
public final class ProductInfo {
    private static String name = "";
    private static String shortName = "";
    private static String supportContact = "";
    /**
     * Stays null until setUserEmail is called; a null argument clears it again.
     */
    @Nullable
    private static String userEmail;

    private static final ProductInfo instance = new ProductInfo();

    private ProductInfo() {
    }

    @NotNull
    public static ProductInfo getInstance() {
        return instance;
    }

    /**
     * The version up to its first '.' ("1" of "1.0-SNAPSHOT").
     */
    @NotNull
    public String getMajorVersion() {
        final String version = BuildInfo.getInstance().getDisplayVersion();
        // "10.2.3" has its first dot at index 2 and gives "10"; a version without a dot is
        // returned whole.
        final int dot = version.indexOf('.');
        return dot < 0 ? version : version.substring(0, dot);
    }

    public static void init(@NotNull String name, @NotNull String shortName, @NotNull String supportContact,
                            @NotNull String salesContact, @NotNull String vendor) {
        ProductInfo.name = name;
        ProductInfo.shortName = shortName;
        ProductInfo.supportContact = supportContact;
    }

    @NotNull
    public static String getName() {
        return name;
    }

    @NotNull
    public static String getShortName() {
        return shortName;
    }

    @NotNull
    public static String getSupportContact() {
        return supportContact;
    }

    public static void setUserEmail(@Nullable String email) {
        userEmail = email;
    }

    @Nullable
    public static String getUserEmail() {
        return userEmail;
    }
}
