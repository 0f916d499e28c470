package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The version of this build, from the Implementation-Version of the jar's manifest (e.g.
 * "1.0-SNAPSHOT"); a run from the compiled classes has the version "dev".
 */
public final class BuildInfo implements ProductDescriptor {
    private static final BuildInfo INSTANCE = new BuildInfo(BuildInfo.class.getPackage().getImplementationVersion());

    private final String version;

    private BuildInfo(@Nullable String implementationVersion) {
        version = implementationVersion != null ? implementationVersion : "dev";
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
     * Whether this beta build has expired, null if it is no beta build (none is).
     */
    @Nullable
    public Boolean getBetaExpired() {
        return null;
    }
}
