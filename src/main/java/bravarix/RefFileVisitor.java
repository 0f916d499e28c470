/*
 * Walks a refs directory tree and hands each file to the owning RefStore for parsing. Each file
 * path becomes a slash-separated ref name relative to a base directory. Lock files are skipped.
 * When a per-worktree flag is given, only refs whose per-worktree status matches it are parsed.
 * Parsed refs, symbolic refs and invalid names collect in the three lists shared with the caller.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class RefFileVisitor extends SimpleFileVisitor<Path> {
	RefFileVisitor(final RefStore refStore, final Path base, final Boolean allowPerWorktree, final List<PackedRef> looseRefs, final List<SymbolicRef> symbolics, final List<String> invalid) {
		this.owner = refStore;
		this.baseDir = base;
		this.perWorktree = allowPerWorktree;
		this.looseRefs = looseRefs;
		this.symbolicRefs = symbolics;
		this.brokenRefs = invalid;
	}

	public FileVisitResult visitRef(final Path path, final BasicFileAttributes attrs) throws IOException {
		// Relativizing against the base instead of the refs directory keeps the 'refs/' prefix, so
		// base/refs/heads/main becomes refs/heads/main whatever the platform separator.
		final String refName = baseDir.relativize(path).toString().replace(File.separatorChar, '/');

		if (refName.endsWith(".lock")) {
			return FileVisitResult.CONTINUE;
		}
		// A null flag accepts every ref. TRUE keeps only per-worktree refs such as refs/bisect/x,
		// and FALSE keeps only shared ones such as refs/heads/x.
		if (perWorktree != null && perWorktree != RefStore.isPerWorktreeRef(refName)) {
			return FileVisitResult.CONTINUE;
		}

		owner.parseRefFile(refName, path, looseRefs, symbolicRefs, brokenRefs);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
		return visitRef(file, attrs);
	}

	final Path baseDir;
	final Boolean perWorktree;
	final List<PackedRef> looseRefs;
	final List<SymbolicRef> symbolicRefs;
	final List<String> brokenRefs;
	final RefStore owner;
}
