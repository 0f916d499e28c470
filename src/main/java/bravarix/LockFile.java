package bravarix;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An exclusive lock on a file, held by the operating system until this process ends. A file left behind by a process
 * that is gone is not locked any more and is simply taken.
 */
public final class LockFile {

	private static final Logger log = LoggerFactory.getLogger("bravarix.startup");

	// the locks taken, kept so that their channels are never collected (which would release them)
	private static final List<FileLock> heldLocks = new ArrayList<>();

	private final Path file;

	public LockFile(@NotNull Path file) {
		this.file = file;
	}

	public boolean tryLock(boolean createFolder) {
		return tryLock(createFolder, false);
	}

	/**
	 * @param createFolder create the file's folder if it is missing
	 * @param wait         if another process holds the lock, retry for up to 5 seconds (e.g. while it exits)
	 * @return whether this process holds the lock now
	 */
	public boolean tryLock(boolean createFolder, boolean wait) {
		if (createFolder) {
			FileLocations.createDirectories(file.getParent());
		}

		for (int attempt = 0; ; attempt++) {
			if (lock()) return true;
			if (!wait || attempt >= 10) return false;
			ThreadUtils.sleepSeconds(0.5);
		}
	}

	private boolean lock() {
		FileChannel channel = null;
		try {
			channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			FileLock lock = channel.tryLock();
			if (lock != null) {
				synchronized (heldLocks) {
					heldLocks.add(lock);
				}
				return true;
			}
		} catch (IOException | OverlappingFileLockException e) {
			// OverlappingFileLockException: this process holds the lock already
			log.info("Could not lock " + file, e);
		}
		FileOps.closeQuietly(channel);
		return false;
	}
}
