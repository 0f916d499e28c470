package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the Git layer finds the file system (JGit's FS), the user's home and the config home.
 */
public final class GitContext {
    public static final GitContext DEFAULT = new GitContext(FS.DETECTED);
    public static final GitContext GLOBAL = DEFAULT;

    @NotNull
    private final FS fs;

    private GitContext(@NotNull FS fs) {
        this.fs = fs;
    }

    /**
     * Detects the file system and the user's home once, at start.
     */
    public static void initialize() {
        DEFAULT.getBaseDir();
    }

    @NotNull
    public FS getFileSystem() {
        return fs;
    }

    /**
     * The user's home directory.
     */
    @NotNull
    public File getBaseDir() {
        return fs.userHome();
    }

    /**
     * The XDG config home (e.g. ~/.config), or null if there is none.
     */
    @Nullable
    public Path getConfigHome() {
        return SystemReader.getInstance().getXdgConfigDirectory(fs);
    }
}
