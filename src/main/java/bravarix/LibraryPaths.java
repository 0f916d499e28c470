/*
 * Keeps one shared instance that appends folders to the jna.library.path system property.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The folders native libraries are loaded from through JNA ({@code jna.library.path}).
 */
public final class LibraryPaths {
    private static final LibraryPaths INSTANCE = new LibraryPaths();

    private LibraryPaths() {
    }

    @NotNull
    public static LibraryPaths getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two concurrent adds cannot both read the old value and lose a folder; an
     * unset or empty property takes the folder alone.
     */
    public synchronized void add(@NotNull Path folder) {
        final String paths = System.getProperty("jna.library.path");
        System.setProperty("jna.library.path", paths == null || paths.isEmpty() ? folder.toString() : paths + File.pathSeparator + folder);
    }
}
