package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitRepository2 {

	private static final Logger log = LoggerFactory.getLogger("smartgit.core");

	@NotNull
	private final Path directory;

	@NotNull
	private final Path gitDir;

	@NotNull
	private final Path commonDir;

	@Nullable
	private final Path workTree;

	@NotNull
	private final GitContext config;

	private final Integer repositoryFormatVersion;

	/**
	 * Tries to open a git repository reachable through the specified path. The path can be either the repository itself, its working dir or its GIT_DIR.
	 *
	 * @param path           Repository path
	 * @param context        The context
	 * @return the repository handle
	 * @throws GitException When the repository is not accessible
	 */
	public static GitRepository2 open(Path path, GitContext context) throws GitException {
		return open(path, context, false);
	}

	/**
	 * Tries to open a git repository reachable through the specified path. The path can be either the repository itself, its working dir or its GIT_DIR.
	 *
	 * @param path           Repository path
	 * @param context        The context
	 * @param isInitializing indicates that the returned repository will be initialized by the caller
	 * @return the repository handle
	 * @throws GitException When the repository is not accessible
	 */
	public static GitRepository2 open(Path path, GitContext context, boolean isInitializing) throws GitException {
		if (!Files.exists(path)) {
			throw new RepositoryNotFoundException("Repository at '" + path + "' does not exist.");
		}
		Path gitDir = path.resolve(".git");

		if (!Files.isDirectory(path)) {
			return openGitDir(gitDir, path, context);
		}

		if (Files.isDirectory(gitDir)) {
			return openGitDir(gitDir, path, context);
		}

		if (Files.isRegularFile(gitDir)) {
			return openGitDir(readGitDirPointer(gitDir), path, context);
		}

		try {
			if (FileOps.listChildren(path).isEmpty()) {
				return openGitDir(gitDir, path, context);
			}
		} catch (IOException e) {
			throw new GitException(e);
		}

		// path is neither a working dir nor any repository -> path should be the .git dir
		if (isInitializing) {
			return openGitDir(path, null, context);
		}

		throw new RepositoryNotFoundException("GIT_DIR for repository at '" + path + "' does not exist.");
	}


	public static Path readGitDirPointer(@NotNull Path path) throws GitException {
		return readPointerFile(path, "gitdir: ");
	}

	public static GitRepository2 openGitDir(@NotNull Path gitDir, @Nullable Path workTree, GitContext context) throws GitException {
		if (!Files.isDirectory(gitDir)) {
			throw new RepositoryNotFoundException("GIT_DIR for repository at '" + gitDir + "' does not exist.");
		}
		Path commonDirFile = gitDir.resolve("commondir");
		Path commonDir;
		if (Files.isRegularFile(commonDirFile)) {
			commonDir = readPointerFile(commonDirFile, "");
		} else {
			commonDir = gitDir;
		}
		// It's possible that we got here with a commonDir that's not a repository, so we need to check
		if (!Files.isDirectory(commonDir.resolve("objects")) || !Files.isDirectory(commonDir.resolve("refs"))) {
			throw new RepositoryNotFoundException("GIT_DIR for repository at '" + gitDir + "' does not seem to be valid.");
		}
		try {
			FileConfig2 config = FileConfig2.ofRepository(gitDir.resolve("config"), context, null, null);
			config.load();

			Path workTreeFromConfig = resolveWorkTree(gitDir, workTree, config);
			if (workTree != null && workTreeFromConfig != null) {
				try {
					if (!Objects.equals(workTreeFromConfig, workTree) &&
							!Objects.equals(workTreeFromConfig.toRealPath(), workTree.toRealPath())) {
						log.debug("gitDir for " + gitDir + " does not point back to " + workTree + " but to " + workTreeFromConfig);
						workTree = workTreeFromConfig;
					}
				} catch (IOException e) {
					log.debug(e);
				}
			}

			int repositoryFormatVersion = readRepositoryFormatVersion(config);

			if (workTree == null) {
				if (workTreeFromConfig != null && gitDir.startsWith(workTreeFromConfig)) {
					workTree = workTreeFromConfig;
				} else {
					workTree = gitDir;
				}
			}

			return new GitRepository2(workTree, gitDir, commonDir, workTreeFromConfig, context, repositoryFormatVersion);
		} catch (ConfigException e) {
			throw new GitException(e);
		}
	}

	public static String readFile(@NotNull Path path, boolean trimEol) throws GitException {
		try {
			String contents = Files.readString(path, StandardCharsets.UTF_8);
			if (trimEol) {
				contents = Encoder.trim(contents, "\r\n", false, true);
			}
			return contents;
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	public static GitRepository2 create(@NotNull Path directory, @NotNull Path gitDir, @NotNull Path commonDir, @Nullable Path workTree, @NotNull GitContext context, @Nullable Integer repositoryFormatVersion) {
		return new GitRepository2(directory, gitDir, commonDir, workTree, context, repositoryFormatVersion);
	}

	/**
	 * @param gitDir                  GIT_DIR of the repository.
	 * @param directory               Repository directory. The working tree of a non-bare repository or the repository itself for a bare repository.
	 * @param context                 The repository configuration
	 * @param repositoryFormatVersion The repository format version of the repository
	 */
	private GitRepository2(@NotNull Path directory, @NotNull Path gitDir, @NotNull Path commonDir, @Nullable Path workTree, @NotNull GitContext context, @Nullable Integer repositoryFormatVersion) {
		this.directory = directory;
		this.gitDir = gitDir;
		this.commonDir = commonDir;
		this.workTree = workTree;
		this.config = context;
		this.repositoryFormatVersion = repositoryFormatVersion;
	}

	@NotNull
	public Path getDirectory() {
		return directory;
	}

	@NotNull
	public Path getGitDir() {
		return gitDir;
	}

	@NotNull
	public Path getCommonDir() {
		return commonDir;
	}

	@Nullable
	public Path getWorkTree() {
		return workTree;
	}

	@Nullable
	public Integer getRepositoryFormatVersion() {
		return repositoryFormatVersion;
	}

	/**
	 * Resolves the worktree path.
	 *
	 * @return null, if the repository is bare
	 * workTree from config, if core.worktree is set
	 * workTree from the gitdir file, if GIT_DIR contains a gitdir file
	 * fallback or the parent, if GIT_DIR is named .git
	 * fallback, otherwise
	 */
	@Nullable
	private static Path resolveWorkTree(Path gitDir, @Nullable Path fallbackWorkTreePath, FileConfig2 config) throws ConfigException, GitException {
		if (config.getString("core", null, "bare") != null && config.getBoolean("core", "bare", false)) {
			return null;
		}

		String worktree = config.getString("core", null, "worktree");
		if (worktree != null) {
			return gitDir.resolve(worktree).normalize();
		}

		Path gitdirFile = gitDir.resolve("gitdir");
		if (Files.isRegularFile(gitdirFile)) {
			return readPointerFile(gitdirFile, "").getParent();
		}

		Path fileName = gitDir.getFileName();
		if (fileName != null && fileName.toString().equals(".git")) {
			if (fallbackWorkTreePath != null) {
				return fallbackWorkTreePath;
			} else {
				return gitDir.getParent();
			}
		}
		return fallbackWorkTreePath;
	}


	private static Path readPointerFile(@NotNull Path path, @NotNull String prefix) throws GitException {
		String content = readFile(path, true);
		if (!content.startsWith(prefix)) {
			throw new GitException("Missing prefix '" + prefix + "' in '" + path + "'");
		}

		return path.getParent().resolve(content.substring(prefix.length())).normalize();
	}

	private static int readRepositoryFormatVersion(@NotNull FileConfig2 config) throws ConfigException {
		return config.getInt("core", null, "repositoryformatversion", 0);
	}
}
