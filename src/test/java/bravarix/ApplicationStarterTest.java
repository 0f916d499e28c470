/*
 * Checks the command-line start. First it parses the options directly through the starter's parser
 * configuration. Then it launches the starter's main class in a child JVM whose user home is a
 * temporary folder, because a bad command line ends the process. The helper start records the exit
 * code in a field and returns the merged console output for the tests to inspect. The settings
 * tests seed version folders under that home and check which files the started program copies into
 * the folder of its own version.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.miratra.bravarix.ApplicationStarter;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start from the command line: the options, their errors (the program ends, so it runs in a
 * process of its own, with a temporary user home) and the settings taken over from an older version.
 */
class ApplicationStarterTest {
    /**
     * Given to the child JVM as user.home, so its settings folder and the output file stay inside
     * the temporary folder.
     */
    @TempDir
    Path home;

    /**
     * Set by each call to start and read by the assertions after it.
     */
    private int exitCode;

    @Test
    void parsesTheOptionsAndTheFile() {
        final CliApplication starter = new ApplicationStarter(new String[0]);
        final OptionParser parser = new OptionParser();
        starter.configureOptions(parser);
        // The line number comes back as an Integer, which is why it equals 12 and not "12". The
        // file stays a non-option argument.
        final OptionSet options = parser.parse("--anchor-commit", "HEAD~2", "--encoding", "UTF-16", "--line-number", "12", "src/A.java");
        assertEquals("HEAD~2", options.valueOf("anchor-commit"));
        assertEquals("UTF-16", options.valueOf("encoding"));
        assertEquals(12, options.valueOf("line-number"));
        assertEquals(Collections.singletonList("src/A.java"), options.nonOptionArguments());
    }

    @Test
    void twoFilesEndTheStart() throws Exception {
        final String output = start("a.txt", "b.txt");
        // 255 is the status the child JVM reports for a rejected command line.
        assertEquals(255, exitCode);
        assertTrue(output.contains("Please specify at most one file to blame"), output);
    }

    @Test
    void anUnknownEncodingEndsTheStart() throws Exception {
        final String output = start("--encoding", "nosuch", "a.txt");
        assertEquals(255, exitCode);
        assertTrue(output.contains("Unsupported encoding 'nosuch'"), output);
    }

    @Test
    void aBetaBuildExpiresAfterItsLastDay() {
        // With no date, or with a last day of today, there is no expiry result. Once that day is
        // past, the result is Boolean.FALSE.
        assertNull(new BuildInfo("1.0", null).getBetaExpired());
        assertNull(new BuildInfo("1.0", LocalDate.now().toString()).getBetaExpired());
        assertEquals(Boolean.FALSE, new BuildInfo("1.0", LocalDate.now().minusDays(1).toString()).getBetaExpired());
    }

    @Test
    void takesOverTheSettingsOfTheNewestOlderVersion() throws Exception {
        final Path root = home.resolve(".bravarix");
        // Only the newest older folder, 4.3, should be copied. The 4.2 and 3 folders hold other
        // files, so any copy from them would show up in the checks below.
        write(root.resolve("4.3/bravarix.properties"), "theme=dark");
        write(root.resolve("4.3/accelerators.yml"), "open: ctrl O");
        write(root.resolve("4.3/license"), "L43");
        write(root.resolve("4.2/settings.yml"), "setup.initialized: true");
        write(root.resolve("3/settings.xml"), "<settings/>");

        // --version makes the child finish normally, and the settings are already taken over by
        // then.
        final String output = start("--version");
        assertEquals(0, exitCode, output);
        // The target folder is named after the running build's display version.
        final Path settings = root.resolve(BuildInfo.getInstance().getDisplayVersion());
        assertEquals("theme=dark", read(settings.resolve("bravarix.properties")));
        assertEquals("open: ctrl O", read(settings.resolve("accelerators.yml")));
        assertEquals("L43", read(settings.resolve("license")));
        assertFalse(Files.exists(settings.resolve("settings.yml")));
        assertFalse(Files.exists(settings.resolve("settings.xml")));

        // without a 4.x folder, the files of the newest 3.x or older version
        deleteTree(root);
        // With only the 2 and 3 folders present, folder 3 is newer, so only its settings.xml is
        // expected and not folder 2's ui-config.xml.
        write(root.resolve("2/ui-config.xml"), "<ui/>");
        write(root.resolve("3/settings.xml"), "<settings/>");
        start("--version");
        assertEquals("<settings/>", read(settings.resolve("settings.xml")));
        assertFalse(Files.exists(settings.resolve("ui-config.xml")));
    }

    private String start(String... args) throws IOException, InterruptedException {
        // Uses the same java binary and class path as the test, so the child runs the classes
        // under test.
        final List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), ApplicationStarter.class.getName()));
        command.addAll(Arrays.asList(args));
        final Path output = home.resolve("output.txt");
        // Standard error is merged into standard output and written to a file, so error messages
        // are captured too.
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        // waitFor returns false after 60 seconds, which fails the test instead of letting it hang.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        exitCode = process.exitValue();
        return read(output);
    }

    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(Path file) throws IOException {
        // The trim removes a trailing newline, both from seeded files and from console output.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
    }

    private static void deleteTree(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> paths = Files.walk(dir)) {
            // Files.walk yields a folder before its contents. Reverse path order puts each child
            // before its parent, so every folder is empty when it is deleted.
            for (Path path : (Iterable<Path>) paths.sorted(Collections.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }
}
