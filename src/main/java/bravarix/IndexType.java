package bravarix;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a repository has an index file (a bare repository has none).
 */
public enum IndexType {
    MISSING, PRESENT;

    @NotNull
    public static IndexType of(@NotNull GitRepository3 repository) {
        return Files.isRegularFile(repository.getGitDir().resolve("index")) ? PRESENT : MISSING;
    }
}
