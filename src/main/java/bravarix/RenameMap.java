/*
 * Indexes rename matches by new path, and by old path through a second map built once in the
 * constructor. When several matches share an old path, only the first one in the given map's
 * iteration order is kept for old-path lookup, and the rest are logged at debug level. Lookups by
 * new path still find every match.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class RenameMap {
	private static final Logger LOG = LoggerFactory.getLogger("smartgit.log.rename");

	private final Map<Ref2, RenameMatch> renames;
	private final Map<Ref2, RenameMatch> renamesByOldPath;

	RenameMap(final Map<Ref2, RenameMatch> renames) {
		this.renames = renames;

		this.renamesByOldPath = new HashMap<Ref2, RenameMatch>();
		for (final RenameMatch renameMatch : renames.values()) {
			final Ref2 oldPath = renameMatch.getSourcePath();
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
	public RenameMatch getRename(final Ref2 newPath) {
		return this.renames.get(newPath);
	}

	@Nullable
	public RenameMatch getRenameByOldPath(final Ref2 oldPath) {
		return this.renamesByOldPath.get(oldPath);
	}
}
