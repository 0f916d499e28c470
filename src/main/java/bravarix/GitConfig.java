package bravarix;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GitConfig extends Config
{
	boolean useGitBackend = new GitImplSetting().getValue();

	@NotNull
	static GitConfig wrap(@Nullable GitConfig ctx, GitContext gitContext)
	{
		if (useGitBackend)
			return FileConfig2.ofUser((FileConfig2) ctx, gitContext);
		else
			return FileConfig.open((FileConfig) ctx, gitContext);
	}

	@NotNull
	static GitConfig fromFileConfig(@NotNull FileBasedConfig fileConfig2)
	{
		return new FileConfig(fileConfig2);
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
