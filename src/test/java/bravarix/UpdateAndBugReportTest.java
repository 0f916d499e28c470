/*
 * Runs the update check and the bug reporter against local HTTP servers started on a free port
 * inside a JUnit temporary folder. The update test writes a versions file, points the update.url
 * system property at the server and checks both kinds of answer. In finally it clears the property
 * and stops the server, so other tests see neither. One bug-report test sends an exception and
 * reads the stored JSON back; the other aims at a port where nothing listens.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.bravarix.BravaRixUpdater;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.BugReportServer;
import server.UpdateServer;

/**
 * The update check against the update stand-in, and bug reports sent to the bug-report stand-in.
 */
class UpdateAndBugReportTest {
    /**
     * A fresh folder for each test, which holds the versions file or the stored reports.
     */
    @TempDir
    Path dir;

    @Test
    void updateCheckComparesTheChannelsNewestWithThisBuild() throws Exception {
        final String version = String.valueOf(BuildInfo.getInstance().getVersion());
        final String build = String.valueOf(BuildInfo.getInstance().getBuildNumber());
        final Path versionFile = dir.resolve("versions.properties");
        // The release entries equal this build. The build entries carry the same version with ".1"
        // appended, so 3.2 becomes 3.2.1, which is newer part by part.
        Files.write(versionFile, ("release.version=" + version + "\nrelease.build=" + build + "\nrelease.url=http://downloads.example/release\n"
                + "build.version=" + version + ".1\nbuild.build=1\nbuild.url=http://downloads.example/nightly\n").getBytes(StandardCharsets.UTF_8));
        final HttpServer server = UpdateServer.start(versionFile, 0);
        // Points the update check at the local server, using the port the server picked for port
        // 0.
        System.setProperty("update.url", "http://localhost:" + server.getAddress().getPort() + "/api/update/bravarix");
        try {
            UpdaterRegistry.register(BuildInfo.getInstance(), LoggerFactory.getLogger("bravarix.update"), BravaRixUpdater.class.getName());
            // With false the answer matches the equal release entries. With true the newer build
            // entries win, and the message ends with their url.
            assertEquals("You are using the newest version.", UpdaterRegistry.check(false));
            assertTrue(UpdaterRegistry.check(true).endsWith("Download it from http://downloads.example/nightly"));
        } finally {
            System.clearProperty("update.url");
            server.stop(0);
        }

        // versions compare part by part as numbers; the build decides between equal versions
        assertTrue(UpdaterRegistry.isNewer("1.10", "1", "1.9", "500"));
        // The versions are equal, so the build decides: 11 beats 9 as a number, although it sorts
        // before 9 as text.
        assertTrue(UpdaterRegistry.isNewer("2.0", "11", "2.0", "9"));
    }

    @Test
    void reportIsSentAndStored() throws Exception {
        // Reports are stored as report-1.json, report-2.json and so on; the folder is fresh, so
        // this report becomes report-1.json.
        final HttpServer server = BugReportServer.start(dir, 0);
        try {
            // Runnable::run as the executor makes send run in the calling thread, so the report is
            // stored before the server stops.
            BugReporter.init(BuildInfo.getInstance(), "http://localhost:" + server.getAddress().getPort() + "/api/bugreport/bravarix",
                    MemoryStatsErrorReporter.INSTANCE, Runnable::run, false);
            BugReporter.send(new IllegalStateException("visible"));
        } finally {
            server.stop(0);
        }

        final JSONObject report = (JSONObject) new JSONParser().parse(Files.readString(dir.resolve("report-1.json")));
        assertEquals(String.valueOf(BuildInfo.getInstance().getVersion()), report.get("version"));
        assertEquals(String.valueOf(BuildInfo.getInstance().getBuildNumber()), report.get("build"));
        assertEquals("java.lang.IllegalStateException: visible", report.get("message"));
        // The exception is created in this method, so its stack trace names this test method.
        assertTrue(((String) report.get("stackTrace")).contains("at bravarix.UpdateAndBugReportTest.reportIsSentAndStored("));
    }

    @Test
    void unreachableServerIsReportedAsSuch() throws Exception {
        final int port;
        // Binding port 0 on loopback and closing the socket at once gives a port with no listener,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        BugReporter.init(BuildInfo.getInstance(), "http://localhost:" + port + "/api/bugreport/bravarix", null, Runnable::run, false);
        // Because send runs in the calling thread, the refused connection reaches the test as a
        // ConnectException.
        assertThrows(ConnectException.class, () -> BugReporter.send(new IllegalStateException("lost")));
    }
}
