package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's place among other running instances and the installer's or updater's traces. The lock and command
 * server of one installation are {@link InstanceCommands}'.
 */
public final class InstanceManager {

	private static final Logger log = LoggerFactory.getLogger("bravarix.startup");

	public InstanceManager(@NotNull ReflogEntry installation) {
	}

	/**
	 * The machine-wide folder where instances of every user and installation leave their traces.
	 */
	@NotNull
	public static Path getSystemLocksFolder() {
		return Paths.get(System.getProperty("java.io.tmpdir"), "bravarix");
	}

	/**
	 * Only on Windows may the program have been started elevated (e.g. by an installer or updater that ran elevated).
	 */
	public static boolean needsElevationCheck(@NotNull Path systemLocksFolder) {
		return Platform.isWindows();
	}

	/**
	 * The current user's folder below the system locks folder.
	 */
	@NotNull
	public static Path getInstanceFolder(@NotNull Path systemLocksFolder) {
		return systemLocksFolder.resolve(System.getProperty("user.name"));
	}

	/**
	 * Read and remove the log an update left, in the settings folder or, when the updater could not write there, in
	 * the instance folder.
	 *
	 * @return {@code null} when there is none, else whether the update succeeded (the log has no ERROR line)
	 */
	@Nullable
	public static Boolean readUpdaterLog(@NotNull Path updaterLog, @NotNull Path instanceFolder) {
		for (Path file : Arrays.asList(updaterLog, instanceFolder.resolve(updaterLog.getFileName()))) {
			if (!Files.isRegularFile(file)) continue;
			try {
				List<String> lines = Files.readAllLines(file);
				FileLocations.delete(file);
				return lines.stream().noneMatch(line -> line.startsWith("ERROR"));
			} catch (IOException e) {
				log.warn("Could not read " + file, e);
			}
		}
		return null;
	}

	/**
	 * Instances of other installations keep their own settings folder, lock and command server, so nothing is handed
	 * to them or taken from them.
	 *
	 * @return whether the start was taken over (then {@code afterStartup} runs later); always {@code false}
	 */
	public boolean handleOtherInstances(@NotNull StartupContext.Section instanceSettings, @NotNull Runnable afterStartup,
	                                    @NotNull BuildInfo buildInfo, @Nullable Object reserved,
	                                    @NotNull SplitState mainWindowState, @NotNull DialogParent dialogParent) {
		return false;
	}
}
