/*
 * Reads a git config file as a Repository3 source: read wraps the file in a reader and hands it to
 * ConfigState.parse with includes allowed. Each included file gets its own reader that shares the
 * home directory, so relative paths inside it resolve against that file's own directory. includeIf
 * does no matching itself; it returns a condition that is tested later against a ConfigScope.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A git config file as a config source: {@code include.path} and {@code includeIf} paths are resolved against the
 * file's directory, and {@code ~/} against the user's home.
 */
final class ConfigReader implements Repository3 {

    @NotNull
    private final Path file;
    @NotNull
    private final Path homeDir;

    /**
     * Parses the file and the files it includes; a missing file gives an empty state.
     */
    @NotNull
    static ConfigState read(@NotNull Path file, @NotNull Path homeDir) throws ConfigException, IOException {
        return ConfigState.parse(new ConfigReader(file, homeDir), true);
    }

    private ConfigReader(@NotNull Path file, @NotNull Path homeDir) {
        this.file = file;
        this.homeDir = homeDir;
    }

    @Override
    @NotNull
    public String getSourceName() {
        return file.toString();
    }

    @Override
    @NotNull
    public InputStream getStream() throws IOException {
        return Files.newInputStream(file);
    }

    @Override
    @NotNull
    public Repository3 include(@NotNull String path, int line) {
        return new ConfigReader(resolve(path), homeDir);
    }

    @Override
    @NotNull
    public IncludeCondition includeIf(@NotNull String condition, int line) {
        final int colon = condition.indexOf(':');
        final String kind = colon < 0 ? condition : condition.substring(0, colon);
        String pattern = colon < 0 ? "" : condition.substring(colon + 1);
        if (pattern.endsWith("/")) {
            pattern += "**";
        }
        if (kind.equals("gitdir") || kind.equals("gitdir/i")) {
            if (pattern.startsWith("~/")) {
                pattern = homeDir.toString().replace('\\', '/') + pattern.substring(1);
            } else if (pattern.startsWith("./")) {
                pattern = file.toAbsolutePath().getParent().toString().replace('\\', '/') + pattern.substring(1);
            } else if (!pattern.startsWith("/") && !(pattern.length() > 1 && pattern.charAt(1) == ':')) {
                pattern = "**/" + pattern;
            }
            final String gitDirPattern = pattern;
            final boolean ignoreCase = kind.equals("gitdir/i");
            // A null scope never satisfies the condition.
            return scope -> scope != null && scope.isGitDir(gitDirPattern, ignoreCase);
        }
        if (kind.equals("onbranch")) {
            final String branchPattern = pattern;
            return scope -> scope != null && scope.isOnBranch(branchPattern);
        }
        // a condition this reader does not know never holds, as in git
        return scope -> false;
    }

    @NotNull
    private Path resolve(@NotNull String path) {
        // Only "~/" refers to the home directory; any other path is taken relative to the
        // directory of this file.
        if (path.startsWith("~/")) {
            return homeDir.resolve(path.substring(2));
        }
        return file.toAbsolutePath().getParent().resolve(path);
    }
}
