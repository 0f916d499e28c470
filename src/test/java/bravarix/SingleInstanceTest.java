/*
 * Checks the single-instance machinery against a temporary settings root: a command server whose
 * tasks run on fresh threads, launch arguments from a second start that are delivered only once a
 * startup command is registered, and a lock file that a LockFile takes over when it is left on
 * disk but that a second LockFile cannot take while the first holds it.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.bravarix.LaunchArguments;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One running instance: the lock file, and a second start's arguments handed over through the local command server.
 */
class SingleInstanceTest {

    @TempDir
    Path settingsRoot;

    @Test
    void launchArgumentsAreSentToTheRunningInstanceAndAnswered() throws Exception {
        final ReflogEntry installation = ReflogEntry.create("1.0", settingsRoot);
        FileLocations.createDirectories(installation.getSettingsDirectory());
        final CommandServer server = InstanceCommands.startServer(installation, task -> new Thread(task).start());
        // File, encoding, revision and number; the handler below reads them as four lines, the
        // file made absolute against the working directory and the number sent as text.
        final LaunchArguments launchArgs = LaunchArguments.create("src/Grüße.java", "ISO-8859-1", "HEAD~1", 7);

        // the running instance has not registered the startup command yet
        assertFalse(InstanceCommands.sendToRunningInstance(launchArgs, installation));

        // Thread-safe list, since handleParams runs on a server thread while the test reads it.
        final List<List<String>> received = new CopyOnWriteArrayList<>();
        server.register(new LineReadingCommand(4) {
            @Override
            public String getName() {
                return StartupCommand.NAME;
            }

            @Override
            protected void handleParams(List<String> params) {
                received.add(params);
            }
        });
        // Once the command is registered, sending succeeds, and the handler is expected to have
        // run by the time it returns.
        assertTrue(InstanceCommands.sendToRunningInstance(launchArgs, installation));
        assertEquals(List.of(List.of(Paths.get("src/Grüße.java").toAbsolutePath().toString(), "ISO-8859-1", "HEAD~1", "7")),
                     received);
    }

    @Test
    void theLockIsTakenOverALeftFileAndRefusedWhileHeld() throws Exception {
        final Path lockFile = settingsRoot.resolve("settings/bravarix.lock");
        Files.createDirectories(lockFile.getParent());
        Files.createFile(lockFile);

        // The first tryLock takes over the empty file already on disk; a new LockFile on the same
        // path is then refused while the first still holds it.
        assertTrue(new LockFile(lockFile).tryLock(true, false));
        assertFalse(new LockFile(lockFile).tryLock(true));
    }
}
