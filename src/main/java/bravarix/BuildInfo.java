package bravarix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URLConnection;
import java.time.LocalDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The version of this build, from the Implementation-Version of the jar's manifest (e.g.
 * "1.0-SNAPSHOT"); a run from the compiled classes has the version "dev". A beta build carries the
 * last day it starts in the manifest's Beta-Expiry (yyyy-MM-dd).
 */
public final class BuildInfo implements ProductDescriptor {
    private static final BuildInfo INSTANCE = new BuildInfo(BuildInfo.class.getPackage().getImplementationVersion(), readBetaExpiry());

    private final String version;
    @Nullable
    private final LocalDate betaExpiry;

    BuildInfo(@Nullable String implementationVersion, @Nullable String betaExpiry) {
        version = implementationVersion != null ? implementationVersion : "dev";
        this.betaExpiry = betaExpiry != null ? LocalDate.parse(betaExpiry) : null;
    }

    @Nullable
    private static String readBetaExpiry() {
        try {
            final URLConnection connection = Assertions.notNull(BuildInfo.class.getResource("BuildInfo.class")).openConnection();
            return connection instanceof JarURLConnection ? ((JarURLConnection) connection).getMainAttributes().getValue("Beta-Expiry") : null;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    public static BuildInfo getInstance() {
        return INSTANCE;
    }

    @Override
    @NotNull
    public String getVersion() {
        return version;
    }

    /**
     * The version without its qualifier ("1.0"); it names the settings folder of this version.
     */
    @NotNull
    public String getDisplayVersion() {
        final int dash = version.indexOf('-');
        return dash < 0 ? version : version.substring(0, dash);
    }

    /**
     * The qualifier of the version ("SNAPSHOT"), "0" if it has none.
     */
    @Override
    @NotNull
    public String getBuildNumber() {
        final int dash = version.indexOf('-');
        return dash < 0 ? "0" : version.substring(dash + 1);
    }

    public boolean isInternalBuild() {
        return !Config2.isReleaseBuild() || version.endsWith("-SNAPSHOT");
    }

    /**
     * Null unless this is a beta build whose last day has passed; then FALSE: it may not go on running (TRUE would let it).
     */
    @Nullable
    public Boolean getBetaExpired() {
        return betaExpiry != null && LocalDate.now().isAfter(betaExpiry) ? Boolean.FALSE : null;
    }
}
