/*
 * Deletes a directory that holds only files. A null path gives false, a missing path counts as
 * already deleted and gives true, and a subdirectory or any I/O error is logged as a warning and
 * gives false.
 */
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
				final List files = new ArrayList();
				final PathHolder subdirectory = new PathHolder();
				Files.walkFileTree(path, new DirectoryScanner(path, subdirectory, files));
				
				final Path subdirectoryPath = (Path) subdirectory.get();
				
				if (subdirectoryPath != null)
					throw new IOException("Directory '" + path +
							"' contains sub-directories (e.g. '" + subdirectoryPath + "')");
				
				// Files deleted before a failing one stay deleted; the directory itself is removed
				// only after all of its files are gone.
				for (final Path file : (List<Path>) files)
					FileOps.deleteFile(file, forced);
				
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
