package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface DirectoryCleaner
{
	static boolean deleteRecursively(@Nullable Path path, boolean forced)
	{
		if (path == null) return false;
		
		try
		{
			if (Files.exists(path))
			{
				final List paths = new ArrayList();
				final PathHolder directory = new PathHolder();
				Files.walkFileTree(path, new DirectoryScanner(path, directory, paths));
				
				final Path path3 = (Path) directory.get();
				
				if (path3 != null)
					throw new IOException("Directory '" + path +
							"' contains sub-directories (e.g. '" + path3 + "')");
				
				for (final Path path2 : (List<Path>) paths)
					FileOps.deleteFile(path2, forced);
				
				Files.delete(path);
			}
			
			return true;
		}
		catch (IOException e)
		{
			LoggerFactory
				.getLogger("temp.dir")
				.warn("Could not delete directory '" + path + "'", e);
			return false;
		}
	}
}
