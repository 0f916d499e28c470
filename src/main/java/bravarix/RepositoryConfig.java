package bravarix;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The repository's own config file (GIT_DIR/config, with its includes), without the user's and the system's.
 */
public final class RepositoryConfig {

    @NotNull
    private final ConfigState state;

    @NotNull
    public static RepositoryConfig load(@NotNull Path gitDir) throws GitException {
        try {
            return new RepositoryConfig(ConfigReader.read(gitDir.resolve("config"), GitContext.DEFAULT.getBaseDir().toPath()));
        } catch (IOException | ConfigException e) {
            throw new GitException(e);
        }
    }

    private RepositoryConfig(@NotNull ConfigState state) {
        this.state = state;
    }
}
