/*
 * Runs the git executable in a given folder to build repositories for tests, initialising a
 * repository on master as soon as an instance is made. write creates or replaces a working-tree
 * file and returns the fixture for chaining, commit stages everything and commits it as the given
 * author with a timestamp one hour after the previous commit, and git runs any other command.
 * Every command goes through run, which fixes the user, turns off commit and tag signing, and
 * throws an IOException carrying git's output on a non-zero exit.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A repository made by the git command line for a test.
 */
final class GitFixture {
    final Path dir;
    /**
     * Epoch seconds of the next commit; each commit adds 3600 first, so the first commit is
     * stamped 1700003600 and later commits are always later.
     */
    private int time = 1700000000;

    GitFixture(Path dir) throws IOException, InterruptedException {
        this.dir = dir;
        git("init", "-q", "-b", "master");
    }

    GitFixture write(String path, String content) throws IOException {
        final Path file = dir.resolve(path);
        // Parent folders are made first, so nested paths work; the UTF-8 content replaces any
        // existing file.
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Commits all changes as the given author and returns the new commit's id.
     */
    String commit(String author, String message) throws IOException, InterruptedException {
        git("add", "-A");
        time += 3600;
        // One raw seconds-and-offset value serves as author and committer date, with an email
        // formed from the lowercased author name, so the same calls give the same commit ids on
        // every run.
        final String date = time + " +0100";
        run(Map.of("GIT_AUTHOR_NAME", author, "GIT_AUTHOR_EMAIL", author.toLowerCase() + "@example.com",
                   "GIT_COMMITTER_NAME", author, "GIT_COMMITTER_EMAIL", author.toLowerCase() + "@example.com",
                   "GIT_AUTHOR_DATE", date, "GIT_COMMITTER_DATE", date),
            "commit", "-q", "-m", message);
        // run trims the output, so the id has no trailing newline.
        return git("rev-parse", "HEAD");
    }

    String git(String... args) throws IOException, InterruptedException {
        return run(Map.of(), args);
    }

    private String run(Map<String, String> env, String... args) throws IOException, InterruptedException {
        // The -c options apply to this command only and take precedence over config files.
        final List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com",
                                                             "-c", "commit.gpgsign=false", "-c", "tag.gpgsign=false"));
        command.addAll(List.of(args));
        final ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().putAll(env);
        // Ignores system config and points HOME at the repository, so the real home folder's git
        // config is not read.
        builder.environment().put("GIT_CONFIG_NOSYSTEM", "1");
        builder.environment().put("HOME", dir.toString());
        final Process process = builder.start();
        // stderr is merged into stdout and all of it read before waitFor, so a large output cannot
        // stall git on a full pipe.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (process.waitFor() != 0) {
            throw new IOException("git " + String.join(" ", args) + " failed: " + output);
        }
        return output;
    }
}
