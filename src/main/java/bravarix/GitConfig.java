/*
 * Picks between FileConfig2 and FileConfig using a flag read once from GitImplSetting when the
 * interface initializes; wrap and create follow the flag, but fromFileConfig always uses
 * FileConfig.
 */
package bravarix;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GitConfig extends Config
{
	boolean useGitBackend = new GitImplSetting().getValue();

	@NotNull
	static GitConfig wrap(@Nullable GitConfig parent, GitContext gitContext)
	{
		// The parent is cast to the class the flag selects, so a parent of the other class throws
		// ClassCastException.
		if (useGitBackend)
			return FileConfig2.ofUser((FileConfig2) parent, gitContext);
		else
			return FileConfig.open((FileConfig) parent, gitContext);
	}

	@NotNull
	static GitConfig fromFileConfig(@NotNull FileBasedConfig fileConfig)
	{
		return new FileConfig(fileConfig);
	}

	@NotNull
	static GitConfig create(@NotNull GitContext gitContext) throws ConfigRuntimeException
	{
		if (useGitBackend)
			return FileConfig2.loadDefault(gitContext);
		else
			return FileConfig.openUser(gitContext);
	}

	void load() throws ConfigException;

	void save() throws ConfigException;
}
