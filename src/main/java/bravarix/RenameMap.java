package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class RenameMap {
	private static final Logger LOG = LoggerFactory.getLogger("smartgit.log.rename");

	private final Map<RepoPath, RenameMatch> renames;
	private final Map<RepoPath, RenameMatch> renamesByOldPath;

	RenameMap(final Map<RepoPath, RenameMatch> renames) {
		this.renames = renames;

		this.renamesByOldPath = new HashMap<RepoPath, RenameMatch>();
		for (final RenameMatch renameMatch : renames.values()) {
			final RepoPath oldPath = renameMatch.getSourcePath();
			if (this.renamesByOldPath.containsKey(oldPath)) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("Multiple RENAME-entries with the same old path."); //$NON-NLS-1$
				}
			} else {
				this.renamesByOldPath.put(oldPath, renameMatch);
			}
		}
	}

	@Nullable
	public RenameMatch getRename(final RepoPath newPath) {
		return this.renames.get(newPath);
	}

	@Nullable
	public RenameMatch getRenameByOldPath(final RepoPath oldPath) {
		return this.renamesByOldPath.get(oldPath);
	}
}
