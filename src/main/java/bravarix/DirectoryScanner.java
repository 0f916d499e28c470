/*
 * File visitor for DirectoryCleaner that gathers the files directly inside root into the shared
 * list and reports a subdirectory through the shared PathHolder. Subdirectories are skipped rather
 * than entered, so only root's own entries reach visitFile; when there are several subdirectories,
 * the holder keeps the last one seen.
 */
package bravarix;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class DirectoryScanner extends SimpleFileVisitor
{
	final Path root;
	final PathHolder subdirectory;
	final List files;
	
	DirectoryScanner(Path root, PathHolder subdirectory, List files)
	{
		this.root = root;
		this.subdirectory = subdirectory;
		this.files = files;
	}
	
	public FileVisitResult visitDirectory(Path path,
			BasicFileAttributes attributes)
	{
		if (root.equals(path))
			return FileVisitResult.CONTINUE;
		else
			subdirectory.set(path);
		
		return FileVisitResult.SKIP_SUBTREE;
	}
	
	public FileVisitResult visitRegularFile(Path path, BasicFileAttributes attributes)
	{
		// Holds because every subtree below root is skipped.
		Assertions.check(path.getParent().equals(root));
		files.add(path);
		return FileVisitResult.CONTINUE;
	}
	
	@Override
	public FileVisitResult visitFile(Object file, BasicFileAttributes attributes)
	{
		return visitRegularFile((Path) file, attributes);
	}
	
	@Override
	public FileVisitResult preVisitDirectory(Object directory, BasicFileAttributes attributes)
	{
		return visitDirectory((Path) directory, attributes);
	}
}
