package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileLocations {

    private FileLocations() {
    }

    /**
     * Returns null for null, an empty text or a text that is no valid path.
     */
    @Nullable
    public static Path parse(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return Paths.get(path);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    @Nullable
    public static Path of(@Nullable File file) {
        return file != null ? file.toPath() : null;
    }

    @NotNull
    public static Path resolve(@NotNull Path directory, @NotNull String name) {
        return directory.resolve(name);
    }

    @NotNull
    public static String toDisplayString(@NotNull Path path) {
        return path.toAbsolutePath().toString();
    }

    /**
     * Returns false if the directory does not exist and could not be created.
     */
    public static boolean createDirectories(@NotNull Path directory) {
        try {
            Files.createDirectories(directory);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the file if it exists; a failure is ignored.
     */
    public static void delete(@NotNull Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Creates the file if it does not exist, else sets its modification time to now.
     */
    public static void touch(@NotNull Path file) throws IOException {
        if (Files.exists(file)) {
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis()));
        } else {
            Files.createFile(file);
        }
    }

    /**
     * Returns 0 if the file does not exist.
     */
    public static long size(@NotNull Path file) {
        return file.toFile().length();
    }

    /**
     * Returns 0 if the file does not exist.
     */
    public static long lastModified(@NotNull Path file) {
        return file.toFile().lastModified();
    }

    /**
     * The git config file in the given config home (XDG), or null without a config home.
     */
    @Nullable
    public static Path globalConfigFile(@Nullable Path configHome) {
        return configHome != null ? configHome.resolve("git").resolve("config") : null;
    }
}
