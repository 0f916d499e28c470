/*
 * Builds bugtraq attributes from two sources, the repository config and a .gitbugtraq config, and
 * hands both to Attributes.create, which may give null. A repository with a work tree has the file
 * read from disk; a bare one has it read as a blob from HEAD's tree.
 */
package bravarix;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the bugtraq settings of a repository through JGit.
 */
final class RepositoryLoader {
    private static final String BUGTRAQ_FILE = ".gitbugtraq";

    private RepositoryLoader() {
    }

    /**
     * The settings of the repository config, then of the .gitbugtraq file: the work tree's, or HEAD's for a bare
     * repository. Null if there are none.
     */
    @Nullable
    static Attributes load(@NotNull FileRepository repository) throws IOException, ConfigInvalidException {
        return Attributes.create(new ConfigAdapter(GitConfig.fromFileConfig(repository.getConfig())), readBugtraqConfig(repository));
    }

    @Nullable
    private static ConfigValues readBugtraqConfig(@NotNull FileRepository repository) throws IOException, ConfigInvalidException {
        // With a work tree, the checked-out file is read, uncommitted edits included.
        if (!repository.isBare()) {
            final File file = new File(repository.getWorkTree(), BUGTRAQ_FILE);
            // A missing file, or a folder of that name, yields no second source.
            if (!file.isFile()) {
                return null;
            }
            final FileBasedConfig config = new FileBasedConfig(file, repository.getFS());
            config.load();
            return new ConfigAdapter(GitConfig.fromFileConfig(config));
        }

        // Bare: when HEAD does not resolve, as in an empty repository, there is nothing to read.
        final ObjectId head = repository.resolve(Constants.HEAD);
        if (head == null) {
            return null;
        }
        try (RevWalk walk = new RevWalk(repository);
             TreeWalk entry = TreeWalk.forPath(repository, BUGTRAQ_FILE, walk.parseCommit(head).getTree())) {
            // forPath gives null when HEAD's tree has no entry at that path.
            if (entry == null) {
                return null;
            }
            // A null file makes the config text-only; fromText parses the blob as decoded by
            // RawParseUtils.
            final FileBasedConfig config = new FileBasedConfig(null, repository.getFS());
            config.fromText(RawParseUtils.decode(repository.open(entry.getObjectId(0), Constants.OBJ_BLOB).getCachedBytes()));
            return new ConfigAdapter(GitConfig.fromFileConfig(config));
        }
    }
}
