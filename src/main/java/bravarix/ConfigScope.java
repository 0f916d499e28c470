/*
 * Matches includeIf conditions against one git directory. isGitDir turns a gitdir pattern into a
 * regex with toRegex and tests the directory's path, and isOnBranch reads the HEAD file and tests
 * the branch name. Both read the file system again on every call.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The repository against which {@code includeIf} conditions are tested.
 */
public final class ConfigScope {

    @NotNull
    private final Path gitDir;

    @NotNull
    public static ConfigScope of(@NotNull Path gitDir) {
        return new ConfigScope(gitDir);
    }

    private ConfigScope(@NotNull Path gitDir) {
        this.gitDir = gitDir;
    }

    /**
     * Whether GIT_DIR (as given or as its real path) matches the gitdir pattern.
     */
    boolean isGitDir(@NotNull String pattern, boolean ignoreCase) {
        final Pattern regex = toRegex(pattern, ignoreCase);
        // Backslashes become slashes so that patterns written with '/' also match Windows paths.
        // The absolute path is tried first, and the real path, with links resolved, only if that
        // fails.
        if (regex.matcher(toSlashes(gitDir.toAbsolutePath().normalize())).matches()) {
            return true;
        }
        try {
            return regex.matcher(toSlashes(gitDir.toRealPath())).matches();
        } catch (IOException e) {
            // A directory whose real path cannot be found, for example one that does not exist,
            // does not match.
            return false;
        }
    }

    /**
     * Whether the branch HEAD points to matches the onbranch pattern.
     */
    boolean isOnBranch(@NotNull String pattern) {
        final String head;
        try {
            head = Files.readString(gitDir.resolve("HEAD"), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return false;
        }
        final String prefix = "ref: refs/heads/";
        // A detached HEAD has no "ref: refs/heads/" prefix and never matches. For "ref:
        // refs/heads/feature/x" the name tested is "feature/x".
        return head.startsWith(prefix) && toRegex(pattern, false).matcher(head.substring(prefix.length())).matches();
    }

    @NotNull
    private static String toSlashes(@NotNull Path path) {
        return path.toString().replace('\\', '/');
    }

    /**
     * A git wildcard pattern where '*' and '?' do not match '/', and '**' matches across directories.
     */
    @NotNull
    static Pattern toRegex(@NotNull String pattern, boolean ignoreCase) {
        final StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            final char c = pattern.charAt(i);
            if (pattern.startsWith("**/", i)) {
                regex.append("(?:.*/)?");
                i += 2;
            } else if (pattern.startsWith("**", i)) {
                regex.append(".*");
                i++;
            } else if (c == '*') {
                regex.append("[^/]*");
            } else if (c == '?') {
                regex.append("[^/]");
            } else if (c == '[' && pattern.indexOf(']', i + 2) > 0) {
                final int end = pattern.indexOf(']', i + 2);
                String set = pattern.substring(i + 1, end);
                if (set.startsWith("!")) {
                    set = "^" + set.substring(1);
                }
                regex.append('[').append(set.replace("\\", "\\\\").replace("[", "\\[")).append(']');
                i = end;
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    }
}
