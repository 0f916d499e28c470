package bravarix;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The installation the program runs from: its install folder (the folder of the program's jar)
 * and the settings folder of this version, {@code <settings root>/<display version>}.
 */
public final class ReflogEntry implements ProductPaths {
    private final Path installDirectory;
    private final Path settingsDirectory;
    private final boolean importSettings;

    private ReflogEntry(@NotNull Path installDirectory, @NotNull Path settingsDirectory, boolean importSettings) {
        this.installDirectory = installDirectory;
        this.settingsDirectory = settingsDirectory;
        this.importSettings = importSettings;
    }

    /**
     * The folder that holds the settings folders of all versions: {@code .bravarix} in the user's
     * home.
     */
    @NotNull
    public static Path getSettingsRoot() {
        return Settings.USER_HOME.resolve(".bravarix");
    }

    /**
     * Settings are imported (from the installation and an older version) only if the settings root
     * exists already, that is, some version was started before.
     */
    @NotNull
    public static ReflogEntry create(@NotNull String displayVersion, @NotNull Path settingsRoot) {
        final Path location;
        try {
            location = Paths.get(ReflogEntry.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new BaseException(e);
        }
        final Path installDirectory = Files.isDirectory(location) ? location : location.getParent();
        return new ReflogEntry(installDirectory, settingsRoot.resolve(displayVersion), Files.isDirectory(settingsRoot));
    }

    @NotNull
    public Path getInstallDirectory() {
        return installDirectory;
    }

    @NotNull
    public Path getSettingsDirectory() {
        return settingsDirectory;
    }

    /**
     * The application bundle (macOS) that holds the installation, null elsewhere.
     */
    @Nullable
    public Path getAppBundle() {
        if (!Platform.isMac()) {
            return null;
        }
        for (Path path = installDirectory; path != null && path.getFileName() != null; path = path.getParent()) {
            if (path.getFileName().toString().endsWith(".app")) {
                return path;
            }
        }
        return null;
    }

    public boolean shouldImportSettings() {
        return importSettings;
    }

    @Override
    @NotNull
    public Path getDirectory() {
        return installDirectory;
    }

    @Override
    @NotNull
    public Path getBaseDirectory() {
        return settingsDirectory;
    }
}
